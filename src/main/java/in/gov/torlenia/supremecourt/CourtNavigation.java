/*
 * Shows a court's name and opens a maps route to it. onCreate reads the court's coordinates, the
 * start coordinates and the court name from string extras of the launching intent. updateview then
 * labels the button and makes a tap send an ACTION_VIEW intent for the route URL.
 */
package in.gov.torlenia.supremecourt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CourtNavigation extends Activity {
	Button startNav;
	TextView courtName;
	String CourtLongString, CourtLatString, longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.court_information);
		Intent in1 = getIntent();
			CourtLatString = in1.getStringExtra("C_latitude");
			CourtLongString = in1.getStringExtra("C_longitude");

			latitude = in1.getStringExtra("latitude");
			longitude = in1.getStringExtra("longitude");

			courtName = (TextView) findViewById(R.id.textview_court_name);
			courtName.setText(in1.getStringExtra("courtname"));

		startNav = (Button) findViewById(R.id.button_court_navigation);

		updateview();
	}

	private void updateview() {
		startNav.setText("Start Navigation");
		
		startNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// saddr is the start and daddr the destination, each written as
				// "latitude,longitude" from the extras exactly as they were received.
				String geoUri = "http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + CourtLatString + "," + CourtLongString;
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
				startActivity(intent);
			}
		});
	}

}

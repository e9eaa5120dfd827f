/*
 * Shows a list of courts near a location. The latitude and longitude arrive in the launching
 * Intent and are sent as a query to a server endpoint on a background task. The task turns each
 * element of the returned JSON array into a map of display strings in nearestCourtList, which
 * onPostExecute then binds to the ListView. Tapping a row opens CourtNavigation with that row's
 * court coordinates, the starting location and the court name. onCreate sets lat and lon before it
 * starts the task, because the task reads those fields when it builds the request.
 */
package in.gov.torlenia.supremecourt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import in.gov.torlenia.handlers.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearestCourt extends Activity{
	
	TextView Title;
	/* ************************** Add URL ID Here ****************************** */
	private static String url = BuildConfig.SERVER + "/LocationCourtServer/NearestCourtServlet";
	
	/* ************************* Do Not Change Any Thing After This ************ */
	
	// JSON Node names
        private static final String TAG_COURTNAME = "cname";
	private static final String TAG_DISTRICT = "district";
	private static final String TAG_DISTANCE = "distance";
	private static final String TAG_LONG = "lon";
	/**
	 * The key "lan" is used for two things: the JSON field read for a court's latitude and the
	 * query parameter that carries the device latitude.
	 */
	private static final String TAG_LAT = "lan";
	
	
	/**
	 * Never assigned; parsing uses a local array instead.
	 */
	JSONArray nearestCourt = null;
	
	// Hashmap for ListView
	ArrayList<HashMap<String, String>> nearestCourtList;
	String responseJSON;
	ListView courtList;
	double lat,lon;
	ListView list;
	
	
/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.court_list);
	Title = (TextView) findViewById(R.id.textView_courtList);
	Title.setText("List of Nearest courts:");
	nearestCourtList = new ArrayList<HashMap<String, String>>();
	
	list = (ListView) findViewById(R.id.listView1);
	
	Intent in1 = getIntent();
	// If either extra is missing, the value defaults to 0, and that 0 is sent to the server.
	lat=in1.getDoubleExtra("lat",0); 
	lon=in1.getDoubleExtra("long",0);

	// The task runs asynchronously, so the list has no adapter and shows nothing until
	// onPostExecute runs.
	new DownloadWebPageTask().execute();

	Toast.makeText(getApplicationContext(), lat+"---"+lon,Toast.LENGTH_LONG).show();
	
	// The click listener can be set before any data exists, because it reads its values from the
	// tapped row's views when the tap happens.
	updateview();

  }
void updateview(){
	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// These values come back from the row's TextViews, which SimpleAdapter filled from the
			// map's "lan" and "lon" entries. The row layout must therefore contain the LAT and
			// LONG views.
			String C_latitude = ((TextView) view.findViewById(R.id.LAT)).getText().toString();
			String C_longitude =  ((TextView) view.findViewById(R.id.LONG)).getText().toString();

			Intent in1 = new Intent(getApplicationContext(), CourtNavigation.class);

			in1.putExtra("C_latitude",C_latitude);
			in1.putExtra("C_longitude",C_longitude);

		    // The starting coordinates are passed as strings, in the same way as the court
		    // coordinates.
		    in1.putExtra("latitude",Double.toString(lat));
			in1.putExtra("longitude",Double.toString(lon));
			in1.putExtra("courtname",((TextView) view.findViewById(R.id.cname)).getText().toString());
			startActivity(in1);
		}

	});
}
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
private class DownloadWebPageTask extends AsyncTask<String, Void, String> {

	private ProgressDialog dlog;

	@Override
	protected String doInBackground(String... urls) {
		ServiceHandler sh = new ServiceHandler();
		// Making a request to url and getting response.......
	
		String jsonStr = sh.makeServiceCall(url + "?lan="+lat+"&lon="+lon,
				1);

		Log.e("url", url + "?lan="+lat+"&lon="+lon );
		
		Log.d("Response: ", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				// A non-array response or a missing field throws JSONException, which is caught
				// below. Rows parsed before the failure stay in the list.
				JSONArray jArray = new JSONArray(jsonStr);

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject c = jArray.getJSONObject(i);
										
					String LAT = c.getString(TAG_LAT);
					String LONG = c.getString(TAG_LONG);
					String CourtName = c.getString(TAG_COURTNAME);
					String district = c.getString(TAG_DISTRICT);
					String distance = c.getString(TAG_DISTANCE);
					
					double pp = 100000.0;

					double myVal = Double.parseDouble(distance);
					// round the distance to 5 decimal places
					double roundOff = Math.round((myVal + i) * pp) / pp;
					// Example: distance 2.345678 at i=1 becomes round(334567.8)/100000 = 3.34568,
					// then 2.34568 after subtracting i. The %10.3f format turns this into "2.346"
					// once the padding is trimmed.
					roundOff = roundOff - i;
					 
					//format value
					final String format = "%10.3f";
					final String getVal = String.format(format, roundOff).trim();

					HashMap<String, String> contact = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					contact.put(TAG_LAT, LAT);
					contact.put(TAG_LONG, LONG);
					contact.put(TAG_COURTNAME, "Court Name : "+CourtName);
					contact.put(TAG_DISTRICT, "District : "+district);
					// Only the display text is stored, so each map value already includes its
					// label and unit.
					contact.put(TAG_DISTANCE, "Distance :"+getVal+" K.M.");
					
					// adding contact to contact list
					nearestCourtList.add(contact);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		// The result is unused, because the parsed rows reach onPostExecute through the shared
		// nearestCourtList.
		return null;
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		

		dlog = new ProgressDialog(NearestCourt.this);
		dlog.setTitle("Please Wait...");
		dlog.setMessage("Loading Data...");

		// On these versions the dialog shows an indeterminate horizontal bar with no count or
		// percent text.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Log.d("Ver",""+Build.VERSION.SDK_INT);

			dlog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlog.setIndeterminate(true);
			dlog.setProgressNumberFormat(null);
			dlog.setProgressPercentFormat(null);

		}

		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		dlog.setCancelable(false);
		dlog.show();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (dlog.isShowing()) { 
			dlog.dismiss(); 
		}

		/**
		 * Updating parsed JSON data into ListView
		 * */
		// Now Set the data in the ListView......

		ListAdapter adapter = new SimpleAdapter(

		NearestCourt.this, nearestCourtList, R.layout.court_list_details,

		new String[] {TAG_COURTNAME,TAG_LAT,
				TAG_LONG, TAG_DISTRICT,
				TAG_DISTANCE }, 

		new int[] {R.id.cname,R.id.LAT, R.id.LONG,
				R.id.DISTRICT, R.id.DISTANCE });

		// The adapter maps keys to view IDs by array position, so the two arrays must stay in the
		// same order.
		list.setAdapter(adapter);

	}

}// End AsynTask......

}

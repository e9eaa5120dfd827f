package in.gov.torlenia.handlers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Starts tracking the GPS position as soon as it is made: when the GPS provider is enabled it
 * requests that provider's updates and keeps the latest fix.
 */
public class GPSTracker implements LocationListener {
	LocationManager locationManager;
	Location location;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 60000, 5, this);
		}
	}

	public void onLocationChanged(Location location) {
		this.location = location;
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}

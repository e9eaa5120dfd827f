package in.gov.torlenia.handlers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Keeps the last known GPS fix at the time it is made. It requests no updates, so it leaves no
 * listener registered.
 */
public class GPSTracker {
	Location location;

	public GPSTracker(Context context) {
		location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}
}

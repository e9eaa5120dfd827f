/*
 * Start screen: one button opens the state, district and court picker, and the other waits for a
 * location fix and then opens NearestCourt with it. On that tap getCurrentLocation registers a
 * location listener whose callbacks write the volatile latitude and longitude. mThread polls every
 * 5 s until a non-zero fix arrives or stopThread is set, then dismisses the progress dialog and
 * clears flag. newThread polls every 1 s and, once flag is false, starts NearestCourt with the
 * coordinates as the "lat" and "long" extras. Cancelling the dialog sets stopThread, which ends
 * mThread's wait and makes newThread return at its next check.
 */
package in.gov.torlenia.supremecourt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import in.gov.torlenia.handlers.GPSTracker;

public class MainActivity extends Activity {
	/**
	 * Volatile because location callbacks write these while the polling threads read them. A value
	 * of 0.0 for both means no fix yet.
	 */
	volatile double latitude;
	volatile double longitude;
	volatile boolean flag;
	Location location;
	Thread newThread, mThread;
	LocationManager locationManager;
	/**
	 * Set by cancelling the progress dialog and reset to false at the start of each tap.
	 */
	volatile boolean stopThread = false;
	LocationProvider locationProvider;
	Button nearestLocation, otherCourts;
	Context context;
	GPSTracker gps;
	GpsStatus.Listener onGpsStatusChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		initializeviews();
		updateview();
	}

	private void initializeviews() {
		nearestLocation = (Button) findViewById(R.id.button_nearest);
		otherCourts = (Button) findViewById(R.id.button_locateother);
	}

	private void updateview() {
		nearestLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopThread = false;

				gps = new GPSTracker(getApplicationContext());

				getCurrentLocation();

				final ProgressDialog dlog = new ProgressDialog(
						MainActivity.this);
				dlog.setTitle("Please Wait...");
				dlog.setMessage("We are getting your current location...");
				// On API 11 and later the dialog shows an indeterminate horizontal bar with its
				// number and percent labels removed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					Log.d("Ver", Build.VERSION.SDK_INT + "");
					dlog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dlog.setIndeterminate(true);
					dlog.setProgressNumberFormat(null);
					dlog.setProgressPercentFormat(null);
				}

				dlog.setCancelable(true);
				dlog.show();

				dlog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						stopThread = true;
					}
				});

				// Set before either thread starts, so newThread does not see the false left by a
				// previous tap's mThread and leave at once.
				flag = true;
				// Waits until a location fix arrives or the dialog is cancelled
				mThread = new Thread() {
					public void run() {
						// latitude and longitude are not reset between taps. After an earlier fix
						// this loop is skipped, and the next screen opens after about one second.
						while (latitude == 0.0 && longitude == 0.0) {
							Log.e("e", "in WHILE");
							try {
								if (stopThread != true) {
									Thread.sleep(5000);
								} else {
									break;
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}

						if ((dlog != null) && dlog.isShowing()) {
							dlog.dismiss();
						}

						flag = false;
					}
				};
				mThread.start();

				// Opens the nearest court screen once the location wait is over
				newThread = new Thread() {
					public void run() {
						while (true) {
							try {
								if (stopThread == true) {
									return;
								}
								Thread.sleep(1000);

								if (flag != true) {
									break;
								}

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						Intent in1 = new Intent(MainActivity.this,
								NearestCourt.class);
						in1.putExtra("lat", latitude);
						in1.putExtra("long", longitude);
						startActivity(in1);
					}
				};
				newThread.start();
			}
		});
		otherCourts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in1 = new Intent(getApplicationContext(),
						LocationOthers.class);
				startActivity(in1);
			}
		});
	}

	/**
	 * getBestProvider with true considers only enabled providers. If none is enabled, the method
	 * returns after adding only the GPS status listener, and the tap's wait then ends only when
	 * the dialog is cancelled.
	 */
	public void getCurrentLocation() {

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Drops what the previous tap registered, so only this tap's listeners stay.
		stopLocationUpdates();

		onGpsStatusChange = new GpsStatus.Listener() {

			public void onGpsStatusChanged(int event) {

				switch (event) {
				case GpsStatus.GPS_EVENT_STARTED:
					break;

				case GpsStatus.GPS_EVENT_STOPPED:

					break;

				case GpsStatus.GPS_EVENT_FIRST_FIX:
					break;

				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

					break;
				}
				GpsStatus status = locationManager.getGpsStatus(null);

				status.getSatellites();

			}
		};

		locationManager.addGpsStatusListener(onGpsStatusChange);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		String provider = locationManager.getBestProvider(criteria, true);
		// No enabled provider available
		if (provider == null) {
			return;
		}

		// Updates come at most every 60000 ms and only after a move of at least 5 m. The listener
		// is also stored in locationListener, so stopLocationUpdates and onProviderDisabled can
		// remove it.
		locationManager.requestLocationUpdates(provider, 60000, 5,
				locationListener = new LocationListener() {

					public void onStatusChanged(String provider, int status,
							Bundle extras) {

					}

					public void onProviderEnabled(String provider) {

					}

					public void onProviderDisabled(String provider) {

						locationManager.removeUpdates(locationListener);
					}

					public void onLocationChanged(Location location) {

						if (location != null) {
							double glat, glon;
							glat = location.getLatitude();
							glon = location.getLongitude();
							// A reading with either coordinate exactly 0 is ignored, so a callback
							// never stores the 0.0 pair that the wait loop treats as no fix.
							if (glat != 0 && glon != 0) {
								longitude = glon;
								latitude = glat;
							}
						}

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationManager is set only after a tap has run getCurrentLocation, so before that there
		// is nothing to remove.
		if (locationManager != null) {
			stopLocationUpdates();
		}
	}

	private void stopLocationUpdates() {
		locationManager.removeUpdates(locationListener);
		if (onGpsStatusChange != null) {
			locationManager.removeGpsStatusListener(onGpsStatusChange);
		}
	}

	/**
	 * The listener that the last tap registered. Until a tap registers one, it is this listener,
	 * which is never registered.
	 */
	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {

				double glat, glon;
				glat = location.getLatitude();
				glon = location.getLongitude();

				if (glat != 0 && glon != 0) {
					longitude = glon;
					latitude = glat;
				}
			}

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

}

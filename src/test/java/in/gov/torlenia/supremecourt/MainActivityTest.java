/*
 * Exercises MainActivity's two buttons under Robolectric: the other-courts button starts
 * LocationOthers, and the nearest button, with GPS enabled on the shadow location manager, waits
 * for a fix on newThread. A simulated fix has to lead to NearestCourt with the fix's coordinates.
 * Cancelling the wait dialog has to end the thread with no activity started, and destroying the
 * screen has to remove the location listeners that the taps registered. The fix tests idle the
 * main looper both before and after joining newThread, so the listener callback runs and so does
 * whatever the thread posts back.
 */
package in.gov.torlenia.supremecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void otherCourtsOpensLocationOthers() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.button_locateother).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocationOthers.class.getName(), next.getComponent().getClassName());
	}

	// GpsStatus listeners are refused above Android 11 in Robolectric, whatever the target.
	@Test
	@Config(sdk = 30)
	public void locationFixOpensNearestCourt() throws Exception {
		MainActivity activity = pressNearest();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(77.25);
		// The fix reaches the activity through the shadow manager's listeners, and the first idle
		// delivers it.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// join returns quietly after 15 seconds, so a thread that never ends shows up only in the
		// asserts below; the second idle runs what the thread posted to the main looper.
		activity.newThread.join(15000);
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NearestCourt.class.getName(), next.getComponent().getClassName());
		// A default of 0 and a delta of 0 make these exact matches with the simulated fix.
		assertEquals(12.5, next.getDoubleExtra("lat", 0), 0);
		assertEquals(77.25, next.getDoubleExtra("long", 0), 0);
	}

	@Test
	@Config(sdk = 30)
	public void cancellingTheWaitOpensNothing() throws Exception {
		MainActivity activity = pressNearest();
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		activity.newThread.join(15000);
		shadowOf(Looper.getMainLooper()).idle();

		// Because join does not fail on its timeout, this checks that the thread really ended
		// after the cancel.
		assertFalse(activity.newThread.isAlive());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(sdk = 30)
	public void leavingTheScreenStopsTheUpdatesOfEveryTap() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLocationManager locations = shadowOf((LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		screen.get().findViewById(R.id.button_nearest).performClick();
		screen.get().findViewById(R.id.button_nearest).performClick();
		ShadowDialog.getLatestDialog().cancel();
		// Two taps and one cancel leave exactly one registered listener.
		assertEquals(1, locations.getLocationUpdateListeners().size());

		// After pause, stop and destroy in that order, the list of update listeners has to be
		// empty.
		screen.pause().stop().destroy();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	private static MainActivity pressNearest() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// GPS is enabled before the tap, and cancellingTheWaitOpensNothing relies on that tap
		// having shown a dialog it can cancel.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		activity.findViewById(R.id.button_nearest).performClick();
		return activity;
	}
}

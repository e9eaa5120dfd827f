/*
 * Opens NearestCourt with latitude and longitude extras against the server that StubServer starts,
 * and waits until the list has its adapter. It then checks the rows, a row's tap into
 * CourtNavigation and that screen's map route, and the list left behind when the server is
 * stopped. open stores the ListView in the list field, so the wait condition and the tests read
 * the same view.
 */
package in.gov.torlenia.supremecourt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearestCourtTest {
	ListView list;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	private NearestCourt open(double lat, double lon) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearestCourt.class)
				.putExtra("lat", lat).putExtra("long", lon);
		NearestCourt activity = Robolectric.buildActivity(NearestCourt.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.listView1);
		// The adapter gets set even when the request fails, as the last test shows, so this wait
		// also ends for a server that does not answer.
		StubServer.waitFor(() -> list.getAdapter() != null);
		return activity;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheStandInsCourtsNearestFirst() throws Exception {
		open(13.0827, 77.5877);
		ListAdapter adapter = list.getAdapter();
		// The query point is North Marden Civil Court's own position, so that court comes first at
		// distance 0; the server sends each distance as an unrounded double, and the row shows it
		// with three decimals.
		assertEquals(7, adapter.getCount());
		View first = adapter.getView(0, null, list);
		assertEquals("Court Name : North Marden Civil Court", text(first, R.id.cname));
		assertEquals("District : North Marden", text(first, R.id.DISTRICT));
		assertEquals("Distance :0.000 K.M.", text(first, R.id.DISTANCE));
		assertEquals("13.0827", text(first, R.id.LAT));
		View second = adapter.getView(1, null, list);
		assertEquals("Court Name : North Marden Family Court", text(second, R.id.cname));
		assertEquals("Distance :2.425 K.M.", text(second, R.id.DISTANCE));
	}

	@Test
	public void aRowOpensCourtNavigationAndItsRoute() throws Exception {
		NearestCourt activity = open(12.5, 77.25);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourtNavigation.class.getName(), next.getComponent().getClassName());
		// The extra carries the row's labelled text with its prefix, not the bare court name.
		assertEquals("Court Name : Marden District Court", next.getStringExtra("courtname"));

		CourtNavigation navigation = Robolectric.buildActivity(CourtNavigation.class, next).setup().get();
		navigation.findViewById(R.id.button_court_navigation).performClick();
		Intent route = shadowOf(navigation).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The route runs from the position NearestCourt was opened with to the tapped court's
		// coordinates.
		assertEquals("http://maps.google.com/maps?saddr=12.5,77.25&daddr=12.9716,77.5946", route.getDataString());
	}

	@Test
	public void aServerThatDoesNotAnswerLeavesAnEmptyList() throws Exception {
		StubServer.whileStopped(() -> {
			open(12.5, 77.25);
			// A failed request leaves an adapter with zero rows, not an unset adapter.
			assertEquals(0, list.getAdapter().getCount());
		});
	}
}

/*
 * Drives the LocationOthers screen under Robolectric against the local HTTP server that StubServer
 * starts, picking a state, then a district, then a court from pickers that each appear after a
 * progress dialog. The helpers chain together: picker taps a button and waits for the dialog that
 * follows the progress one, items reads the names its list shows, and pick taps one of those
 * names, confirms it and runs the main looper. The tests check the button labels, the details
 * panel and its page, the map route, the prompts for a skipped step, a server that does not
 * answer, and that changing an earlier step clears the later ones.
 */
package in.gov.torlenia.supremecourt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LocationOthersTest {
	LocationOthers activity;

	@Before
	public void open() throws Exception {
		// This comes before setupActivity because the app takes its server address from
		// BuildConfig, and StubServer sets that address before it is first read.
		StubServer.start();
		activity = Robolectric.setupActivity(LocationOthers.class);
	}

	private Button button(int id) {
		return (Button) activity.findViewById(id);
	}

	/** Presses the button and waits, past the progress dialog, for the picker it opens. */
	private AlertDialog picker(int id) throws Exception {
		button(id).performClick();
		// Right after the tap the latest dialog is the progress one, so the wait ends once a later
		// dialog has been shown, or fails the test after 15 seconds.
		final Dialog progress = ShadowDialog.getLatestDialog();
		StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != progress);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String[] items(AlertDialog dialog) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		String[] items = new String[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItem(i).toString();
		}
		return items;
	}

	private static void pick(AlertDialog dialog, String item) {
		// indexOf finds the entry by its shown text, so item has to be one of the names that items
		// returns.
		shadowOf(dialog).clickOnItem(Arrays.asList(items(dialog)).indexOf(item));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the confirm click posted, so the caller's asserts see the
		// updated labels and panel.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void picksStateDistrictCourtAndNavigates() throws Exception {
		AlertDialog states = picker(R.id.button_state);
		// Each list holds the server's data for the step before it: the three states, the two
		// districts of Ostrava and the one court of Brask.
		assertArrayEquals(new String[] { "Velara", "Ostrava", "Saltmere" }, items(states));
		pick(states, "Ostrava");
		assertEquals("Ostrava", button(R.id.button_state).getText().toString());

		AlertDialog districts = picker(R.id.button_district);
		assertArrayEquals(new String[] { "Kellin", "Brask" }, items(districts));
		pick(districts, "Brask");
		assertEquals("Brask", button(R.id.button_district).getText().toString());

		AlertDialog courts = picker(R.id.button_court);
		assertArrayEquals(new String[] { "Brask District Court" }, items(courts));
		pick(courts, "Brask District Court");
		assertEquals("Brask District Court", button(R.id.button_court).getText().toString());
		// Picking a court shows the ll1 panel and fills the details WebView, and one page has to
		// hold the colour, the address, the contact number and the web link.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll1).getVisibility());
		ShadowWebView details = shadowOf(activity.details);
		// loadData would end the page at the first '#' of a colour code.
		String html = details.getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("#A94442") && html.contains("7 Fort Road, Brask") && html.contains("020 3333 0202")
				&& html.contains("<a href=\"http://brask.courts.example\">"));

		button(R.id.button_navigate).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The route starts at Current Location and ends at the chosen court's latitude and
		// longitude.
		assertEquals("http://maps.google.com/maps?saddr=Current+Location&daddr=18.5204,+73.8567", route.getDataString());

		// Picking a state again resets the district and court buttons to their prompts and hides
		// the panel.
		pick(picker(R.id.button_state), "Velara");
		assertEquals("Select District", button(R.id.button_district).getText().toString());
		assertEquals("Select Court", button(R.id.button_court).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.ll1).getVisibility());
	}

	@Test
	public void eachStepWithoutTheOneBeforeItAsksForIt() {
		button(R.id.button_district).performClick();
		assertEquals("Please select State.", ShadowToast.getTextOfLatestToast());
		button(R.id.button_court).performClick();
		assertEquals("Please select District.", ShadowToast.getTextOfLatestToast());
		button(R.id.button_navigate).performClick();
		assertEquals("Please select Court.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aServerThatDoesNotAnswerOpensNoPicker() throws Exception {
		StubServer.whileStopped(() -> {
			button(R.id.button_state).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			// With the server stopped the request fails, so the test waits for the progress dialog
			// to close and then checks that no dialog came after it and the state label is
			// unchanged.
			StubServer.waitFor(() -> !progress.isShowing());
			assertSame(progress, ShadowDialog.getLatestDialog());
			assertEquals("Select State", button(R.id.button_state).getText().toString());
		});
	}

	@Test
	public void aDistrictWhoseNameEndsWithTheShownOneIsANewPick() throws Exception {
		pick(picker(R.id.button_state), "Velara");
		pick(picker(R.id.button_district), "Marden");
		pick(picker(R.id.button_court), "Marden District Court");

		// North Marden ends with Marden, the district already shown, yet it still counts as a new
		// pick: the label changes, the court resets and the panel closes.
		pick(picker(R.id.button_district), "North Marden");
		assertEquals("North Marden", button(R.id.button_district).getText().toString());
		assertEquals("Select Court", button(R.id.button_court).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.ll1).getVisibility());
	}
}

/*
 * Walks the create-a-minyan flow end to end. The test signs in, picks one of the offered time
 * slots, chooses a place from the list, a map marker or a typed address, fills in the details and
 * submits. It then checks the MinyanInfo held by the details screen. The helpers chain in that
 * order (launchLoggedIn, toSelectLocation, locationDetails, submitted), and each waits on the main
 * looper for the next fragment. Device location comes from setLocation, and forward geocoding is
 * answered by GeocoderBackend from addresses a test has put in known.
 */
package com.zenrirex.adhocminyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.zenrirex.adhocminyan.types.Place;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.util.DateFormats;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registering the shadow on the class applies it to every test here.
 */
@Config(shadows = CreateMinyanTest.GeocoderBackend.class)
public class CreateMinyanTest extends AppHarness {

	/**
	 * The device's geocoding backend: Robolectric 4.18.1 answers Geocoder's blocking forward lookup on SDK 35
	 * with nothing (it times out after 15 s), so this answers the addresses a test has put in.
	 */
	@Implements(Geocoder.class)
	public static class GeocoderBackend {
		/**
		 * Keyed by the exact lookup string, and shared by all tests in this class; nothing here
		 * removes entries.
		 */
		static final Map<String, Address> known = new HashMap<>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			// Returns at most one address whatever maxResults is, and an empty list for a name
			// that was not put in.
			List<Address> found = new ArrayList<>();
			if (known.containsKey(name)) found.add(known.get(name));
			return found;
		}
	}

	/**
	 * Unlike AccountJobsTest.post, this sends the form exactly as given (callers must encode any
	 * values) and returns the whole reply, not just its data.
	 */
	static JSONObject post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/" + action).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Registers an account on the server, then signs in through the Sign In screen. */
	static MainActivity launchLoggedIn() throws Exception {
		String email = "create" + System.nanoTime() + "@example.com";
		post("register", "email=" + email + "&password=pw");
		MainActivity activity = launch();
		((EditText) activity.findViewById(R.id.et_email)).setText(email);
		((EditText) activity.findViewById(R.id.et_password)).setText("pw");
		// No idle is needed here because waitFor idles the looper on every pass.
		activity.findViewById(R.id.btn_signIn).performClick();
		waitFor(() -> activity.getFragment(R.id.container_center) instanceof CreateMinyanFragment);
		return activity;
	}

	/** Create Minyan -> the time slot -> Select Location, until the places named are listed. */
	static Date toSelectLocation(MainActivity activity, int slot, String... places) throws Exception {
		activity.findViewById(R.id.btn_createMinyan).performClick();
		idle();
		// The slot's date is read from the adapter before the click, so the submitted time can be
		// compared against it later.
		Date time = ((SelectTimeFragment) activity.getFragment(R.id.container_center)).timeAdapter.getDateAt(slot);
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, slot, slot);
		// Waits until every named place is on screen. With no places, containsAll of an empty list
		// is true, so only the fragment type counts.
		waitFor(() -> activity.getFragment(R.id.container_center) instanceof SelectLocationFragment
				&& visibleTexts(activity).containsAll(List.of(places)));
		return time;
	}

	static LocationDetailsFragment locationDetails(MainActivity activity) throws Exception {
		// The area count line ending "in this area" appears once the count has loaded, and tests
		// read areaCount only after that.
		waitFor(() -> activity.getFragment(R.id.container_center) instanceof LocationDetailsFragment
				&& ((TextView) activity.findViewById(R.id.tv_numPeople)).getText().toString().endsWith("in this area"));
		return (LocationDetailsFragment) activity.getFragment(R.id.container_center);
	}

	static MinyanInfo submitted(MainActivity activity) throws Exception {
		activity.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> activity.getFragment(R.id.container_center) instanceof MinyanDetailsFragment);
		return ((MinyanDetailsFragment) activity.getFragment(R.id.container_center)).minyanInfo;
	}

	static View findText(View view, String text) {
		// Depth-first search that returns the first view whose text matches exactly, or null.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	static void click(MainActivity activity, int id, int times) {
		// The clicks run back to back with no idle between them.
		for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
	}

	@Test
	public void createsMinyanAtListedPlace() throws Exception {
		// nine other devices have reported themselves near Grand Central: with the user that makes ten
		for (int i = 0; i < 9; i++) {
			// Each push call registers a device, and the token from its data is used to post that
			// device's location.
			String token = post("push", "push_token=near" + i).getJSONObject("data").getString("token");
			post("post_geo", "_token=" + token + "&location[latitude]=40.7525&location[longitude]=-73.9770");
		}
		// The user's fix is set before launch, about 0.0002 degrees from the nine seeded devices.
		setLocation(40.7527, -73.9772);
		MainActivity activity = launchLoggedIn();
		// Slot 1 is the second time offered, and both named places must be listed before the test
		// goes on.
		Date time = toSelectLocation(activity, 1, "Chrysler Building", "Vanderbilt Coffee Bar");
		CameraPosition camera = ((SelectLocationFragment) activity.getFragment(R.id.container_center)).mapFragment.getMap().getCameraPosition();
		// The map must centre on the device's fix at zoom 15.
		assertEquals("40.7527,-73.9772,15.0", camera.target.latitude + "," + camera.target.longitude + "," + camera.zoom);

		ListView list = activity.findViewById(R.id.listView1);
		// Scans for the Chrysler Building row, skipping list items that are not a Place.
		int row = 0;
		while (!(list.getItemAtPosition(row) instanceof Place) || !((Place) list.getItemAtPosition(row)).name.equals("Chrysler Building")) row++;
		// getChildAt counts only the rows shown on screen, so the row's index is made relative to
		// the first visible position.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		LocationDetailsFragment details = locationDetails(activity);
		assertTrue(visibleTexts(activity).containsAll(List.of("Chrysler Building", "405 Lexington Ave, New York")));
		// The area count must include at least the nine devices seeded above.
		assertTrue(details.areaCount >= 9);

		((EditText) activity.findViewById(R.id.et_landmarks)).setText("Lobby");
		((EditText) activity.findViewById(R.id.et_directions)).setText("Lexington entrance");
		((Spinner) activity.findViewById(R.id.spinner_nusach)).setSelection(1);
		// Nusach spinner position 1 is expected to submit as "sefard", as checked below.
		MinyanInfo created = submitted(activity);
		assertEquals("Chrysler Building", created.placeName);
		assertEquals("405 Lexington Ave, New York", created.placeAddress);
		// The icon URL, reference and latitude are the ones the server's place data gives for this
		// place, not the device's fix.
		assertEquals(server.url() + "icons/place.png", created.placeIconUrl);
		assertEquals("ref-" + created.placeId, created.reference);
		assertEquals(40.7516, created.latitude, 1e-9);
		assertEquals("Lobby|Lexington entrance|sefard", created.landmarks + "|" + created.directions + "|" + created.nusach);
		// The times are compared as formatted by dateTimeFormat, so only the precision that format
		// shows is checked.
		assertEquals(DateFormats.dateTimeFormat.format(time), DateFormats.dateTimeFormat.format(created.time));
		assertTrue(visibleTexts(activity).contains("Chrysler Building"));
	}

	@Test
	public void createsMinyanAtUnlistedAddress() throws Exception {
		MainActivity activity = launchLoggedIn();
		activity.findViewById(R.id.btn_createMinyan).performClick();
		idle();
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// No location has been set yet in this test, so the screen has no fix to search from.
		idle();
		// no fix yet: the screen waits for one
		assertTrue(visibleTexts(activity).contains(activity.getString(R.string.waiting_for_location)));
		setLocation(40.7527, -73.9772);
		// the screen sees the fix and searches; paused and back while the server holds the answers,
		// their places still reach the map
		synchronized (server) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// launched holds only this test's controller, because closeActivities clears the list
			// after each test.
			launched.get(0).pause().resume();
		}
		waitFor(() -> findText(activity.findViewById(R.id.layout_mapContainer), "Chrysler Building") != null);
		// The "not listed" button must be showing once the search results are in.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_notListed).getVisibility());

		activity.findViewById(R.id.btn_notListed).performClick();
		locationDetails(activity);
		// An unlisted address hides the place row.
		assertEquals(View.GONE, activity.findViewById(R.id.tblRow_place).getVisibility());
		// Nine plus clicks raise the count before the first submit. That submit then stops at the
		// missing address rather than at the head count.
		click(activity, R.id.btn_plus, 9);
		activity.findViewById(R.id.btn_submit).performClick();
		idle();
		assertEquals(activity.getString(R.string.please_provide_address), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) activity.findViewById(R.id.et_address)).setText("12 Main St");
		((EditText) activity.findViewById(R.id.et_aptsuite)).setText("2B");
		((EditText) activity.findViewById(R.id.et_city)).setText("Monsey");
		((EditText) activity.findViewById(R.id.et_state)).setText("NY");
		// The key must equal the lookup the app builds from the fields: street, city and state
		// joined by ", ", with the apartment left out.
		Address found = new Address(Locale.US);
		found.setLatitude(41.1112);
		found.setLongitude(-74.0685);
		GeocoderBackend.known.put("12 Main St, Monsey, NY", found);
		MinyanInfo created = submitted(activity);
		// The street number is split off the typed street line.
		assertEquals("12|Main St|2B|Monsey|NY", created.streetNumber + "|" + created.street + "|" + created.aptSuite + "|" + created.city + "|" + created.state);
		assertEquals(41.1112, created.latitude, 1e-9);
		assertEquals(-74.0685, created.longitude, 1e-9);
		// the user and the nine with him
		assertEquals(10, created.userConfirmed);
		assertTrue(visibleTexts(activity).contains("12 Main St, 2B"));
	}

	@Test
	public void tooFewPeopleAsksToShare() throws Exception {
		setLocation(40.6602, -73.9690);
		MainActivity activity = launchLoggedIn();
		toSelectLocation(activity, 0, "Prospect Park");
		// the map's marker for the place: its info window picks it
		findText(activity.findViewById(R.id.layout_mapContainer), "Prospect Park").performClick();
		LocationDetailsFragment details = locationDetails(activity);
		TextView withMe = activity.findViewById(R.id.tv_withMe);
		click(activity, R.id.btn_minus, 1);
		// One minus click from the starting value shows "0 men", then one plus shows the singular
		// "1 man".
		assertEquals("0 men", withMe.getText().toString());
		click(activity, R.id.btn_plus, 1);
		assertEquals("1 man", withMe.getText().toString());

		// the people in the area, the ones with the user and the user: nine
		click(activity, R.id.btn_plus, 7 - details.areaCount);
		// Before this submit the with-me count is 1 + (7 - areaCount). Example: areaCount 3 gives
		// 5 with the user, and 3 + 5 + 1 = 9, one short of a minyan. If areaCount is over 7, click
		// runs zero times.
		activity.findViewById(R.id.btn_submit).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.there_are_not_enough_people_in_this_area_to_form_a_minyan_now_please_share_this_app_with_your_friends_), shadowOf(dialog).getMessage().toString());
		// The dialog's positive button opens a share chooser, which the test reads as the next
		// started activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with the package name as an id query.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));

		// ten
		click(activity, R.id.btn_plus, 1);
		// One more man brings the total to ten, so the same submit now goes through.
		assertEquals("Prospect Park", submitted(activity).placeName);
	}

	@Test
	public void offersFiveQuarterHoursTenMinutesAhead() throws Exception {
		MainActivity activity = launchLoggedIn();
		long before = System.currentTimeMillis();
		activity.findViewById(R.id.btn_createMinyan).performClick();
		idle();
		long after = System.currentTimeMillis();
		TimeAdapter slots = ((SelectTimeFragment) activity.getFragment(R.id.container_center)).timeAdapter;
		assertEquals(5, slots.getCount());
		long first = slots.getDateAt(0).getTime();
		// The first slot must fall at least ten minutes after the click and less than 25 minutes
		// after it. Example: a click at 10:03 gives 10:13, which rounds up to the quarter 10:15.
		// The 25-minute bound allows for up to 15 minutes of rounding.
		assertTrue(first >= before + 10 * 60000 && first < after + 25 * 60000);
		ListView list = activity.findViewById(R.id.listView1);
		for (int i = 0; i < 5; i++) {
			Calendar c = Calendar.getInstance();
			c.setTime(slots.getDateAt(i));
			assertEquals(0, c.get(Calendar.MINUTE) % 15);
			// Slots are 15 minutes apart, compared in whole minutes.
			assertEquals(first / 60000 + 15 * i, slots.getDateAt(i).getTime() / 60000);
			// getChildAt(i) works here because all five rows are on screen.
			assertEquals(DateFormats.shortTimeFormat.format(slots.getDateAt(i)), ((TextView) list.getChildAt(i)).getText().toString());
		}

		// Select Location's Cancel returns to Create Minyan
		list.performItemClick(null, 0, 0);
		// Slot 0 opens Select Location, whose Cancel is expected to return to Create Minyan.
		idle();
		activity.findViewById(R.id.btn_cancel).performClick();
		idle();
		assertTrue(activity.getFragment(R.id.container_center) instanceof CreateMinyanFragment);
	}
}

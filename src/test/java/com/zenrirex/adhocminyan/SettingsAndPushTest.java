/*
 * Checks settings sync, push registration, push display and location reporting against the server,
 * with MinyanApi callbacks writing the shared reply field that waitFor polls. Settings changed in
 * the app must reach a later login after local preferences are wiped. A push id stored for an
 * older version must be replaced on start, and a chat push must become a notification whose tap
 * opens that minyan's chat. The background location service must report a fix that the server
 * counts, and a LocationFinder must notice a provider that is turned back on.
 */
package com.zenrirex.adhocminyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.gcm.GcmIntentService;
import com.zenrirex.location.BgLocationService;
import com.zenrirex.location.LocationFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** Settings and their sync, push registration, incoming pushes and background location reports. */
public class SettingsAndPushTest extends AppHarness {
	/**
	 * Both refer to the application, whose default preferences the app reads and the tests write
	 * directly.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Set by MinyanApi callbacks. people() clears it before each query so that waitFor sees the
	 * new reply rather than an older one.
	 */
	MinyanResponse reply;

	@Test
	public void settingChangesFollowTheUserToAnotherDevice() throws Exception {
		String email = "settings" + System.nanoTime() + "@example.org";
		// Registers over the API with password "secret", the same one signIn() types.
		MinyanApi.register(app, email, "secret", r -> reply = r);
		waitFor(() -> reply != null);
		MainActivity activity = signIn(email);
		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
		// Row 5 of the drawer, clicked just above, opens the settings list whose row 2 is clicked
		// next.
		idle();
		((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 2, 2); // chat on
		// the same screen below Honeycomb
		SettingsActivity old = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		old.getListView().performItemClick(null, 0, 0); // nearby on

		// another device: nothing stored locally; the server's newer values come down on login
		prefs.edit().clear().commit();
		// Change dates live in the separate date_modified file, which is cleared too so that no
		// local date competes with the server's.
		app.getSharedPreferences("date_modified", Context.MODE_PRIVATE).edit().clear().commit();
		signIn(email);
		String chat = app.getString(R.string.pref_key_notify_chat), nearby = app.getString(R.string.pref_key_notify_nearby);
		// Waits until the login has written both keys again, since they were cleared above.
		waitFor(() -> prefs.contains(chat) && prefs.contains(nearby));
		assertTrue(prefs.getBoolean(chat, false));
		assertTrue(prefs.getBoolean(nearby, false));
	}

	@Test
	public void startRegistersForPushAgainAfterAnUpdate() throws Exception {
		// an id from an older app version
		prefs.edit().putString("PREF_KEY_GCM_REG_ID", "old-id").putInt("PREF_KEY_GCM_APP_VERSION", 0).commit();
		// Version 0 marks the stored id as coming from an older version, so launch() must register
		// again.
		MainActivity activity = launch();
		// Once this flag is set, the new id and version are checked.
		waitFor(() -> prefs.getBoolean("PREF_KEY_REGISTERED_ON_SERVER", false));
		assertNotEquals("old-id", prefs.getString("PREF_KEY_GCM_REG_ID", null));
		// The stored version moves from 0 to 1 along with the new id.
		assertEquals(1, prefs.getInt("PREF_KEY_GCM_APP_VERSION", 0));
		waitFor(() -> MinyanApi.getToken(activity) != null); // the device token the server gave
	}

	@Test
	public void chatPushNotifiesAndTappingItOpensThatChat() throws Exception {
		MainActivity activity = launch();
		// The Facebook button logs this test in, and the wait ends once the app knows the user's
		// id.
		activity.findViewById(R.id.fbBtn_logInWithFacebook).performClick();
		waitFor(() -> activity.getCurrentUserId() != 0);
		MinyanInfo minyan = new MinyanInfo();
		minyan.latitude = 40.7527;
		minyan.longitude = -73.9772;
		// One hour ahead (3,600,000 ms), so the minyan is upcoming.
		minyan.time = new Date(System.currentTimeMillis() + 3600000);
		// In this test, reply is set only by this callback, so its first non-null value is the
		// post's reply.
		MinyanApi.postMinyanWithAddress(activity, minyan, "1 Main St", "", "New York", "NY", "", "", "ashkenaz", 5, r -> reply = r);
		waitFor(() -> reply != null);
		int id = reply.getData().getInt("id");
		// A type 3 push is shown only while chat notifications are on, the rule that GcmRulesTest
		// checks.
		prefs.edit().putBoolean(app.getString(R.string.pref_key_notify_chat), true).commit();

		// The url becomes the notification's tag, and when the notification is tapped it carries
		// the minyan id to MainActivity.
		String url = "adhocminyan://chat?minyan_id=" + id;
		activity.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("id", "3").putExtra("title", "Minyan chat").putExtra("text", "Shalom").putExtra("url", url), null);
		// idle() delivers the ordered broadcast, which starts GcmIntentService. That service is
		// then built from the started intent and run on this thread by handleIntent().
		idle();
		Robolectric.buildIntentService(GcmIntentService.class, startedService(GcmIntentService.class)).create().handleIntent();
		// The notification is looked up by tag url and by id 3, taken from the push's "id" extra.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(url, 3);
		// Sending the content intent starts an activity, so the started intent is read from the
		// application's shadow.
		notification.contentIntent.send();
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

		// A new MainActivity built from the tapped intent must show ChatFragment for the posted
		// minyan, whose id is read from the ARG_KEY_MINYAN_INFO argument.
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		waitFor(() -> opened.getFragment(R.id.container_center) instanceof ChatFragment);
		MinyanInfo shown = opened.getFragment(R.id.container_center).getArguments().getParcelable("ARG_KEY_MINYAN_INFO");
		assertEquals(id, shown.id);
	}

	@Test
	public void savedTokenStartsLocationReportsThatTheServerCounts() throws Exception {
		MainActivity activity = launch();
		// The service is started only after the app holds a token.
		waitFor(() -> MinyanApi.getToken(activity) != null);
		// startedService finds the intent that was started for BgLocationService. startCommand(0,
		// 1) passes flags 0 and start id 1.
		Robolectric.buildService(BgLocationService.class, startedService(BgLocationService.class)).create().startCommand(0, 1);
		idle();
		setLocation(-33.92, 18.42);
		// The fix is first saved locally, then people() polls the server's count at this point
		// until it reaches 1.
		waitFor(() -> BgLocationService.loadLastLocation(app) != null);
		assertEquals(-33.92, BgLocationService.loadLastLocation(app).latitude, 1e-9);
		waitFor(() -> people(-33.92, 18.42) == 1);
	}

	@Test
	public void locationCountsAsAvailableAgainOnceAProviderIsBackOn() throws Exception {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Every provider is off before launch, so the finder starts out with none available.
		for (String provider : manager.getAllProviders()) shadowOf(manager).setProviderEnabled(provider, false);
		MainActivity activity = launch();
		// The finder is created by the test and tied to the activity, and only
		// isLocationUnavailable() is read from it.
		LocationFinder finder = new LocationFinder(activity, null, false, null);
		// Taking the first launched activity from pause back to resume gives the finder a resume
		// to react to.
		launched.get(0).pause().stop().restart().start().resume();
		idle();
		assertTrue(finder.isLocationUnavailable());

		// the user turns GPS on in the device's settings and comes back
		launched.get(0).pause().stop();
		// GPS is enabled while the activity is stopped, so the next resume is what must notice it.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		launched.get(0).restart().start().resume();
		idle();
		assertFalse(finder.isLocationUnavailable());
	}

	/**
	 * Types password "secret", which matches the account the settings test registers.
	 */
	MainActivity signIn(String email) throws Exception {
		MainActivity activity = launch();
		((EditText) activity.findViewById(R.id.et_email)).setText(email);
		((EditText) activity.findViewById(R.id.et_password)).setText("secret");
		activity.findViewById(R.id.btn_signIn).performClick();
		waitFor(() -> activity.getCurrentUserId() != 0);
		return activity;
	}

	/**
	 * Takes started-service intents in order, dropping those for other classes until one targets
	 * type. A dropped intent is no longer available to later calls.
	 */
	Intent startedService(Class<?> type) {
		Intent intent;
		do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	int people(double lat, double lng) throws Exception {
		// Cleared first so that the wait below ends only on this query's reply.
		reply = null;
		MinyanApi.getNumPeople(app, lat, lng, r -> reply = r);
		waitFor(() -> reply != null);
		// count is the server's number of people reported near lat/lng.
		return reply.getData().getInt("count");
	}
}

/*
 * Runs GcmIntentService directly on hand-built push intents to check which push types become
 * notifications under the three notification settings. Also checks that a stored push registration
 * id holds only for the app version that stored it.
 */
package com.zenrirex.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrirex.adhocminyan.R;
import com.zenrirex.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GcmRulesTest {
	final Context app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Push types 1, 2 and 3 follow the nearby, requested-minyan-updates and chat settings in that
	 * order. With nearby and chat on, only 1 and 3 show; with updates alone, only 2 shows. Type 4,
	 * x and a missing id show nothing in either round.
	 */
	@Test
	public void eachPushTypeIsShownOnlyWhileItsSettingIsOn() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		settings(true, false, true);
		pushAllTypes();
		assertEquals(2, notifications.size());
		assertNotNull(notifications.getNotification(1));
		assertNotNull(notifications.getNotification(3));
		// the later notification leaves the earlier one's tap working
		assertFalse(shadowOf(notifications.getNotification(1).contentIntent).isCanceled());

		// Clears the first round's notifications so that the count below covers only the second
		// round.
		manager.cancelAll();
		settings(false, true, false);
		pushAllTypes();
		assertEquals(1, notifications.size());
		assertNotNull(notifications.getNotification(2));
	}

	@Test
	public void registrationIdIsKeptOnlyForTheAppVersionThatGotIt() {
		GcmRegistrar.storeRegistrationId(app, "id-1");
		assertEquals("id-1", GcmRegistrar.getRegistrationId(app));
		// A stored version one below the current one makes the stored id read back as empty.
		prefs.edit().putInt("PREF_KEY_GCM_APP_VERSION", AppConstants.versionCode - 1).commit();
		assertEquals("", GcmRegistrar.getRegistrationId(app));
	}

	void settings(boolean nearby, boolean updates, boolean chat) {
		// Writes all three keys in one commit, so each round starts from a known state.
		prefs.edit().putBoolean(app.getString(R.string.pref_key_notify_nearby), nearby)
				.putBoolean(app.getString(R.string.pref_key_notify_requested_minyan_updates), updates)
				.putBoolean(app.getString(R.string.pref_key_notify_chat), chat).commit();
	}

	/** types 1 to 3, an unknown type, a type that is no number, and none */
	void pushAllTypes() {
		for (String type : new String[] {"1", "2", "3", "4", "x", null}) {
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("text", "message");
			if (type != null) push.putExtra("id", type);
			// handleIntent runs the service on this thread, so each push is fully handled before
			// the next is built.
			Robolectric.buildIntentService(GcmIntentService.class, push).create().handleIntent();
		}
	}
}

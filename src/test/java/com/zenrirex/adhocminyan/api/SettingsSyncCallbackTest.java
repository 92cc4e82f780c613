/*
 * Tests how app settings merge between the device and the server, using its own polling await and
 * a reply field that callbacks write. A setting dated later on the server must replace the local
 * value and its date. A setting dated later locally must be sent up, so the server then holds the
 * local value and date.
 */
package com.zenrirex.adhocminyan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenrirex.adhocminyan.AppHarness;
import com.zenrirex.api.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class SettingsSyncCallbackTest extends AppHarness {
	final Context app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Keeps each setting's last change time under its name plus "_date_modified", apart from the
	 * setting values.
	 */
	final SharedPreferences dates = app.getSharedPreferences("date_modified", Context.MODE_PRIVATE);
	MinyanResponse reply;

	@Test
	public void newerServerValueReplacesOursAndOurNewerValueIsSentBack() throws Exception {
		MinyanApi.register(app, "sync" + System.nanoTime() + "@example.org", "secret", r -> reply = r);
		await(() -> reply != null);
		new SettingsSyncCallback(app).onResponse(reply); // data that is no list: nothing to merge
		// From here on, requests carry the new account's token.
		MinyanApi.saveToken(app, reply.getData().getString("token"));
		RequestParams params = new RequestParams();
		// On the server, chat is dated later than the local 2025 date and nearby earlier.
		params.putString("settings[0][name]", "pref_notify_chat");
		params.putString("settings[0][value]", "YES");
		params.putString("settings[0][date_modified]", "2030-01-01 00:00:00");
		params.putString("settings[1][name]", "pref_notify_nearby");
		params.putString("settings[1][value]", "YES");
		params.putString("settings[1][date_modified]", "2020-01-01 00:00:00");
		call("post_user_app_settings", params);
		// Locally both settings are false and dated 2025-01-01, between the two server dates.
		prefs.edit().putBoolean("pref_notify_chat", false).putBoolean("pref_notify_nearby", false).commit();
		dates.edit().putString("pref_notify_chat_date_modified", "2025-01-01 00:00:00")
				.putString("pref_notify_nearby_date_modified", "2025-01-01 00:00:00").commit();

		MinyanApi.syncUserAppSettings(app);
		// For chat, 2030 is later than 2025, so the server's YES becomes true locally and its date
		// is taken too.
		await(() -> prefs.getBoolean("pref_notify_chat", false));
		assertEquals("2030-01-01 00:00:00", dates.getString("pref_notify_chat_date_modified", null));
		// For nearby, 2025 is later than 2020, so the local false is sent up and the server stores
		// NO with the local date.
		await(() -> "NO 2025-01-01 00:00:00".equals(onServer("pref_notify_nearby")));
		assertEquals(false, prefs.getBoolean("pref_notify_nearby", true));
	}

	/**
	 * Searches the server's settings list for name and returns its value and date as one string,
	 * such as "NO 2025-01-01 00:00:00", or null if no entry matches.
	 */
	String onServer(String name) throws Exception {
		RequestParams params = new RequestParams();
		params.putString("gt_datetime", "0000-00-00 00:00:00");
		JSONArray settings = call("get_user_app_settings", params).getDataArray();
		for (int i = 0; i < settings.length(); i++) {
			JSONObject setting = settings.getJSONObject(i);
			if (setting.getString("name").equals(name)) return setting.getString("value") + " " + setting.getString("date_modified");
		}
		return null;
	}

	MinyanResponse call(String action, RequestParams params) throws Exception {
		// Cleared so that await waits for this call's reply.
		reply = null;
		MinyanApi.postRequest(app, action, params, r -> reply = r);
		await(() -> reply != null);
		return reply;
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// Polls at most 500 times, 20 ms apart (about 10 seconds), idling the main looper each
		// round so that callbacks posted there can run.
		for (int i = 0; !condition.call(); i++) {
			assertTrue("timed out waiting", i < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

package com.zenrirex.adhocminyan.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenrirex.api.RequestParams;
import com.zenrirex.api.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Merges settings from the server with local ones, newest date winning per setting.
 */
final class SettingsSyncCallback implements ResponseListener<MinyanResponse>
{
	final Context context;

	SettingsSyncCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		if (response != null && !response.hasError()) {
			JSONArray settings = response.getDataArray();
			// getDataArray is null when the server sends no array: then there is nothing to merge.
			for (int i = 0; settings != null && i < settings.length(); i++) {
				JSONObject jsonSetting = settings.optJSONObject(i);

				//skip entries that are not objects
				if (jsonSetting != null) {
					String name = jsonSetting.optString("name");
					String dateModified = jsonSetting.optString("date_modified");
					String dateModifiedKey = name + "_date_modified";
					SharedPreferences prefs = context.getSharedPreferences("date_modified", Context.MODE_PRIVATE);
					// A setting never stamped locally defaults to the lowest date, so the server
					// copy wins.
					String previousDateModified = prefs.getString(dateModifiedKey, "0000-00-00 00:00:00");

					//compare the date modified sent down to us with
					//the most recent date modified stored for this setting

					int dateModifiedCompare = dateModified.compareTo(previousDateModified);
					if (dateModifiedCompare > 0) {
						boolean isBoolean = false;
						String value = jsonSetting.optString("value");
						// "YES"/"NO" are stored as booleans, anything else as a string.
						if (value.equals("YES")) {
							value = "true";
							isBoolean = true;
						} else if (value.equals("NO")) {
							value = "false";
							isBoolean = true;
						}

						if (isBoolean) {
							PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(name, Boolean.valueOf(value)).commit();
						} else {
							PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, value).commit();
						}

						//save date modified
						prefs.edit().putString(dateModifiedKey, dateModified).commit();
					}

					//our setting is newer than theirs, so update theirs
					//resend our settings online.
					else if (dateModifiedCompare < 0) {
						RequestParams params = new RequestParams();
						params.putString("settings[0][name]", name);
						String value = null;
						//check boolean
						try {
							// getBoolean throws for a setting stored as a string, which falls
							// through to the string lookup.
							Boolean b = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
							value = b ? "YES" : "NO";
						} catch (Exception ignored) {
						}
						//check string
						if (value == null) {
							value = PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
						}
						params.putString("settings[0][value]", value);
						// Resends with the local date so the server keeps our modification time.
						params.putString("settings[0][date_modified]", previousDateModified);
						MinyanApi.postRequest(context, "post_user_app_settings", params, null);
					}
				}
			}
		}
	}
}

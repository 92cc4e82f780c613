/*
 * Wraps the app's backend calls and keeps the login state in the default SharedPreferences. Each
 * request method fills a fresh RequestParams with its own fields and passes it to postRequest.
 * postRequest appends the action name to the base URL, adds the shared fields including the stored
 * token, and runs a MinyanRequest asynchronously, so results arrive only through the listener.
 * Saving a non-null token starts the background location service, and marking the user logged in
 * re-sends the push registration id and starts a settings sync. Settings sync and single-setting
 * saves keep each setting's modification time in a separate preferences file named date_modified.
 */
package com.zenrirex.adhocminyan.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;

import com.zenrirex.adhocminyan.MainActivity;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.RequestParams;
import com.zenrirex.api.ResponseListener;
import com.zenrirex.gcm.GcmRegistrar;
import com.zenrirex.location.BgLocationService;
import com.zenrirex.util.AppConstants;
import com.zenrirex.util.ConnectivityUtils;
import com.zenrirex.util.DateFormats;

import java.util.Date;
import java.util.Locale;

public class MinyanApi
{
	/**
	 * Returns null until saveToken has stored a token, and addCommonParams sends whatever this
	 * returns, so requests made before login pass null as _token.
	 */
	public static String getToken(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getString("PREF_KEY_TOKEN", null);
	}

	public static String getDisplayName(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getString("PREF_KEY_DISPLAY_NAME", null);
	}

	/**
	 * commit() writes synchronously, so the token is stored before the service starts and before
	 * any later getToken reads it; passing null clears the token and starts nothing.
	 */
	public static void saveToken(Context c, String token) {
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("PREF_KEY_TOKEN", token).commit();

		if (token != null) {
			c.startService(new Intent(c, BgLocationService.class));
		}
	}

	/**
	 * Both values are committed before the logged-in branch runs, so the re-registration and the
	 * sync it starts already see the new state.
	 */
	public static void saveDisplayNameAndLogin(Context c, String displayName, boolean isUserLoggedIn) {
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("PREF_KEY_DISPLAY_NAME", displayName).commit();
		PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("PREF_KEY_IS_USER_LOGGED_IN", isUserLoggedIn).commit();

		if (isUserLoggedIn) {
			//if user logged in, then re-send registration id
			String regId = GcmRegistrar.getRegistrationId(c);
			// Only a non-null, non-empty registration id is re-sent; otherwise this step is
			// skipped and the settings sync still runs.
			if (regId != null && !regId.isEmpty()) {
				GcmRegistrar.sendRegistrationToServer(c, regId);
			}

			// Does nothing when the device is offline, so logging in without a connection leaves
			// local settings unsynced.
			syncUserAppSettings(c);
		}
	}

	public static boolean isUserLoggedIn(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("PREF_KEY_IS_USER_LOGGED_IN", false);
	}

	/**
	 * postRequest calls this for every backend request. The fixed values identify the client (app
	 * id 4, API version 1, OS name and SDK level), and the token is read fresh on each call.
	 */
	public static void addCommonParams(Context c, RequestParams params) {
		params.putInt("app_id", 4);
		params.putString("app_version", AppConstants.versionName);
		params.putString("os", "android");
		params.putInt("os_version", Build.VERSION.SDK_INT);
		params.putInt("_apiversion", 1);
		params.putString("_token", getToken(c));
	}

	public static void postRequest(Context context, String actionMethod, RequestParams params, ResponseListener<MinyanResponse> listener) {
		// The base URL can be replaced through the minyan.api.url system property; actionMethod is
		// appended with no separator, so the base must end with a slash for a name such as login
		// to form a path segment.
		String url = System.getProperty("minyan.api.url", "https://mobile-api.example/api/") + actionMethod;
		addCommonParams(context, params);
		// executeAsync returns at once; the parsed MinyanResponse reaches the listener later, and
		// callers that pass null never see the outcome.
		MinyanRequest request = new MinyanRequest(context, url, params);
		request.executeAsync(listener);
	}

	/**
	 * Builds a device description for push registration; if the package lookup fails, the version
	 * code stays 0 and the request is still sent.
	 */
	public static void registerPushToken(Context c, String pushToken, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		String packageName = c.getApplicationContext().getPackageName();
		int versionCode = 0;
		try {
			PackageInfo pInfo = c.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The Android ID is sent as the device identifier for this registration.
		String androidId = Secure.getString(c.getContentResolver(),
				Secure.ANDROID_ID);

		params.putString("os", "android");
		params.putInt("os_version", Build.VERSION.SDK_INT);
		params.putString("app", packageName);
		params.putInt("app_version", versionCode);
		params.putString("device_id", androidId);
		params.putString("device_name", "");
		// Manufacturer and model are joined with a colon, so manufacturer X and model Y give X:Y.
		params.putString("device_model", Build.MANUFACTURER + ":" + Build.MODEL);
		params.putString("push_token", pushToken);
		// getDisplayName gives a human-readable name such as English (United States), not a
		// language tag.
		params.putString("locale", Locale.getDefault().getDisplayName());

		postRequest(c, "push", params, listener);
	}

	public static void register(Context context, String email, String password, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putString("email", email);
		params.putString("password", password);
		postRequest(context, "register", params, listener);
	}

	/**
	 * Only the Context side of the activity is used; it is passed straight to postRequest.
	 */
	public static void loginWithFacebook(MainActivity context, String token, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putString("facebook_access_token", token);
		postRequest(context, "login_with_facebook", params, listener);
	}

	public static void login(Context context, String email, String password, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putString("email", email);
		params.putString("password", password);
		postRequest(context, "login", params, listener);
	}

	public static void forgotPassword(Context context, String email, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putString("email", email);
		postRequest(context, "forgot", params, listener);
	}

	public static void postLocation(Context context, double latitude, double longitude, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		// The bracketed keys group latitude, longitude and OS under one location field.
		params.putDouble("location[latitude]", latitude);
		params.putDouble("location[longitude]", longitude);
		params.putString("location[os]", "android");
		postRequest(context, "post_geo", params, listener);
	}

	/**
	 * post a minyan
	 */
	public static void postMinyan(MainActivity context, MinyanInfo minyanInfo, String landmarks,
								  String directions, String nusach, int distanceKm, ResponseListener<MinyanResponse> listener) {
		// Sends the coordinates together with the details of the selected place taken from
		// minyanInfo, as opposed to the typed address sent by postMinyanWithAddress.
		RequestParams params = new RequestParams();
		params.putDouble("minyan[latitude]", minyanInfo.latitude);
		params.putDouble("minyan[longitude]", minyanInfo.longitude);
		params.putString("minyan[google_place][icon]", minyanInfo.placeIconUrl);
		params.putString("minyan[google_place][name]", minyanInfo.placeName);
		params.putString("minyan[google_place][vicinity]", minyanInfo.placeAddress);
		params.putString("minyan[google_place][id]", minyanInfo.placeId);
		params.putString("minyan[google_place][ref]", minyanInfo.reference);
		// Both counts are sent as attendance plus one, so an attendance of 4 sends 5 for present
		// and 5 for confirmed.
		params.putInt("minyan[present]", minyanInfo.attendance + 1);
		params.putInt("minyan[confirmed]", minyanInfo.attendance + 1);
		params.putString("minyan[landmarks]", landmarks);
		params.putString("minyan[directions]", directions);
		params.putString("minyan[nusach]", nusach);
		// Formatted with the shared DateFormats.dateTimeFormat, the same format saveUserAppSetting
		// uses for modification dates; minyanInfo.time must be set.
		params.putString("minyan[time]", DateFormats.dateTimeFormat.format(minyanInfo.time));
		// The search radius in kilometres goes alongside the minyan fields, outside the minyan[]
		// group.
		params.putInt("km", distanceKm);
		postRequest(context, "post_adhoc_minyan", params, listener);
	}

	/**
	 * Posts to the same action as postMinyan, but sends the street, suite, city and state given by
	 * the user in place of the place fields; counts and time are built the same way.
	 */
	public static void postMinyanWithAddress(MainActivity context, MinyanInfo minyanInfo,
											 String address, String aptSuite, String city, String state,
											 String landmarks, String directions, String nusach, int distanceKm,
											 ResponseListener<MinyanResponse> listener)
	{
		RequestParams params = new RequestParams();
		params.putDouble("minyan[latitude]", minyanInfo.latitude);
		params.putDouble("minyan[longitude]", minyanInfo.longitude);
		params.putString("minyan[address]", address);
		params.putString("minyan[aptsuite]", aptSuite);
		params.putString("minyan[city]", city);
		params.putString("minyan[state]", state);
		params.putInt("minyan[present]", minyanInfo.attendance + 1);
		params.putInt("minyan[confirmed]", minyanInfo.attendance + 1);
		params.putString("minyan[landmarks]", landmarks);
		params.putString("minyan[directions]", directions);
		params.putString("minyan[nusach]", nusach);
		params.putString("minyan[time]", DateFormats.dateTimeFormat.format(minyanInfo.time));
		params.putInt("km", distanceKm);
		postRequest(context, "post_adhoc_minyan", params, listener);
	}

	public static void getNearbyMinyans(MainActivity context, double lat, double lng, int maxDistance, int sortType, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putDouble("latitude", lat);
		params.putDouble("longitude", lng);
		params.putInt("km", maxDistance);
		// The sortType argument is sent under the key limit, as in getMinyans.
		params.putInt("limit", sortType);
		postRequest(context, "get_nearby_adhoc_minyan", params, listener);
	}

	public static void getMinyans(MainActivity context, int sortType, boolean myMinyans, boolean past,
								  ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putInt("limit", sortType);
		// Booleans are sent as 1 or 0.
		params.putInt("user_only", myMinyans ? 1 : 0);
		params.putInt("past", past ? 1 : 0);
		postRequest(context, "get_adhoc_minyans", params, listener);
	}

	public static void getMinyan(MainActivity context, int minyanId, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putInt("minyan_id", minyanId);
		postRequest(context, "get_adhoc_minyan", params, listener);
	}

	public static void postAttendance(MainActivity context, int minyanid, int confirmed, int present, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putInt("minyan_id", minyanid);
		params.putInt("confirmed", confirmed);
		params.putInt("present", present);
		postRequest(context, "post_adhoc_minyan_attending", params, listener);
	}

	public static void updateUser(Context context, String firstName, String lastName, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putString("user[first_name]", firstName);
		params.putString("user[last_name]", lastName);
		postRequest(context, "update_user", params, listener);
	}

	/**
	 * get the logged in user's info
	 */
	public static void getUserInfo(Context context, ResponseListener<MinyanResponse> listener) {
		// Sends no fields of its own, only those addCommonParams adds, including the stored token.
		RequestParams params = new RequestParams();
		postRequest(context, "get_user_info", params, listener);
	}

	/**
	 * get # of people near the given location
	 */
	public static void getNumPeople(Context context,
									Double latitude,
									Double longitude,
									ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putDouble("latitude", latitude);
		params.putDouble("longitude", longitude);
		postRequest(context, "get_adhoc_minyan_num_people", params, listener);
	}

	public static void getChat(Context context,
							   int adHocMinyanId,
							   ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		// The minyan id is sent under the key ad_hoc_minyan_id here, while getMinyan uses
		// minyan_id.
		params.putInt("ad_hoc_minyan_id", adHocMinyanId);
		postRequest(context, "get_ad_hoc_minyan_chat", params, listener);
	}

	public static void sendChatMessage(Context context,
									   int adHocMinyanId,
									   String message,
									   ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		params.putInt("ad_hoc_minyan_id", adHocMinyanId);
		params.putString("message", message);
		postRequest(context, "send_ad_hoc_minyan_chat", params, listener);
	}

	/**
	 * logs the user out on the server
	 */
	public static void logout(Context context, ResponseListener<MinyanResponse> listener) {
		RequestParams params = new RequestParams();
		// Only the server call is made; the stored token and the logged-in flag are left as they
		// are.
		postRequest(context, "logout", params, listener);
	}

	/**
	 * syncs up settings on this phone (SharedPreferences) with the user's
	 * settings on the server. does nothing when offline.
	 */
	public static void syncUserAppSettings(Context context) {
		// The whole sync is skipped when offline; nothing is queued for later.
		if (ConnectivityUtils.isOnline(context)) {
			RequestParams params = new RequestParams();
			//a zero date asks the server for all settings
			params.putString("gt_datetime", "0000-00-00 00:00:00");

			// The callback merges the returned settings by comparing each one's modification date
			// with the one saved locally.
			SettingsSyncCallback listener = new SettingsSyncCallback(context);
			postRequest(context, "get_user_app_settings", params, listener);
		}
	}

	/**
	 * uploads a changed setting to the server and saves its
	 * date modified locally.
	 */
	public static void saveUserAppSetting(Context context, String name, Object value) {
		// The local time at the moment of the save becomes the setting's modification date, both
		// on the server and in the local record.
		String date_modified = DateFormats.dateTimeFormat.format(new Date()); //(use local date time)

		RequestParams params = new RequestParams();
		String valueString;
		// Booleans become YES or NO, which SettingsSyncCallback turns back into booleans; any
		// other value uses toString, so Integer 5 is sent as "5". value must be non-null.
		if (value instanceof java.lang.Boolean) {
			valueString = ((Boolean) value) ? "YES" : "NO";
		} else {
			valueString = value.toString();
		}

		//request to save settings online
		params.putString("settings[0][name]", name);
		// Index 0 sends exactly one setting in the settings array.
		params.putString("settings[0][value]", valueString);
		params.putString("settings[0][date_modified]", date_modified);
		// A null listener means the result is not observed; the local date below is written
		// whether or not the upload succeeds.
		postRequest(context, "post_user_app_settings", params, null);

		//save date modified locally
		String dateModifiedKey = name + "_date_modified";
		// The key name + "_date_modified" in the date_modified file is the one
		// SettingsSyncCallback compares against, so this save makes the local value count as newer
		// than older server copies.
		SharedPreferences
				prefs = context.getSharedPreferences("date_modified", Context.MODE_PRIVATE);
		prefs.edit().putString(dateModifiedKey, date_modified).commit();
	}
}

package com.zenrirex.gcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.util.AppConstants;
import com.zenrirex.util.Logger;

/**
 * Keeps the GCM registration id and the server-registration flag in default shared preferences.
 */
public class GcmRegistrar {

    /**
     * Checks the device registration id (stored in shared prefs) and if necessary
     * registers the device with server.
     * @param activity the activity used for the Play Services check and dialogs
     */
    public static void registerIfNeeded(Activity activity) {
        // Check device for Play Services APK.
        if (checkPlayServices(activity)) {
            // An empty id also covers a stored id from another app version, which forces a new
            // registration.
            String regId = getRegistrationId(activity);
            if (regId == null || regId.isEmpty()) {
                registerInBackground(activity);
            } else {
                // Already registered with GCM, so only the server side may still need updating.
                sendRegistrationIfNeeded(activity, regId);
            }
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * @return registration ID, or empty string if there is no existing registration ID.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = prefs.getString("PREF_KEY_GCM_REG_ID", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new app version.
        int registeredVersion = prefs.getInt("PREF_KEY_GCM_APP_VERSION", Integer.MIN_VALUE);
        int currentVersion = AppConstants.versionCode;
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and app versionCode in the application's
     * shared preferences.
     */
    private static void registerInBackground(Context context) {
        new RegisterTask(context).execute((Void) null);
    }

    /**
     * Saves the id together with the current app version, so getRegistrationId can detect
     * upgrades.
     */
    static void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int appVersion = AppConstants.versionCode;
        Logger.debug("GCM", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_KEY_GCM_REG_ID", regId);
        editor.putInt("PREF_KEY_GCM_APP_VERSION", appVersion);
        editor.commit();
    }

    private static void sendRegistrationIfNeeded(Context context, String regId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean registeredOnServer = prefs.getBoolean("PREF_KEY_REGISTERED_ON_SERVER", false);
        boolean noToken = MinyanApi.getToken(context) == null;

        // Sent only when the server is not yet marked registered and an API token exists.
        boolean sendRegistration = !(registeredOnServer || noToken);
        if (sendRegistration) {
            sendRegistrationToServer(context, regId);
        }
    }

    static void setRegisteredOnServer(Context context, boolean registered) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREF_KEY_REGISTERED_ON_SERVER", registered);
        editor.commit();
    }

    public static void sendRegistrationToServer(Context context, String regId) {
        // Cleared first so a failed or unanswered server call leaves it unregistered and retried
        // on the next check.
        setRegisteredOnServer(context, false);
        GcmMessageHandler.registerTokenWithServer(context, regId);
    }

    /**
     * Returns true only when Play Services is available; otherwise shows a dialog whose cancel
     * finishes the activity.
     */
    public static boolean checkPlayServices(Activity activity) {
        boolean canCallGooglePlay = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            CancelActivityListener cancelListener = new CancelActivityListener(activity);
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0, cancelListener).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("This app uses Google Play Services. Please install or update Google Play Services.");
                builder.setNegativeButton(android.R.string.ok, new CancelDialogListener());
                builder.setOnCancelListener(cancelListener);
                builder.create().show();
            }
        } else {
            canCallGooglePlay = true;
        }
        return canCallGooglePlay;
    }
}

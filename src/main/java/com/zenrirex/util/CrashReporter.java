/*
 * Prepares crash reporting: initialize stores the app context, keeps a persistent random
 * identifier in default shared preferences, passes it with app and build values to com.a.a.d, and
 * installs CrashHandler once. reportException and the crash handler both call logDiagnostics,
 * which sends time, locale, connection type and every shared preference entry as text lines. A
 * null context falls back to the one stored by initialize, so initialize must run first for the
 * network and preference sections to appear.
 */
package com.zenrirex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class CrashReporter {
    /**
     * Guards against wrapping CrashHandler around itself when initialize is called more than once.
     */
    private static boolean initialized = false;

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context;
        // Reuses the stored identifier so every launch reports the same one; only the first run
        // generates and saves it, and commit writes synchronously before continuing.
        String uuid = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("PREF_KEY_CRASHLYTICS_HELPER_UUID", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PreferenceManager.getDefaultSharedPreferences(context).edit().
                    putString("PREF_KEY_CRASHLYTICS_HELPER_UUID", uuid).commit();
        }
        com.a.a.d.a("UUID", uuid);
        com.a.a.d.d(uuid);

        // Package
        com.a.a.d.a("Package", AppConstants.packageName);
        com.a.a.d.a("VersionCode", AppConstants.versionCode);
        com.a.a.d.a("VersionString", AppConstants.versionName);


        // Build
        com.a.a.d.a("Build MANUFACTURER", Build.MANUFACTURER);
        com.a.a.d.a("Build MODEL", Build.MODEL);
        com.a.a.d.a("Build BRAND", Build.BRAND);
        com.a.a.d.a("Build DEVICE", Build.DEVICE);
        com.a.a.d.a("Build PRODUCT", Build.PRODUCT);
        com.a.a.d.a("Build DISPLAY", Build.DISPLAY);
        com.a.a.d.a("Build TAGS", Build.TAGS);

        // Later calls still refresh appContext and resend the values above, but keep the handler
        // installed the first time, which chains to whatever handler was the default then.
        if(!initialized) {
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previousHandler));
            initialized = true;
        }
    }

    public static void reportException(Context context, Throwable e) {
        // A null context falls back to the stored application context, which itself is null until
        // initialize runs.
        if(context == null) {
            context = appContext;
        }

        Logger.errorWithThrowable("CrashlyticsHelper",
                "CrashlyticsHelper report: "+e.getClass().getName()+" "+e.getMessage(), e);

        logDiagnostics(context);

        com.a.a.d.a(e);
    }



    /**
     * Each section has its own try so a failure in one still lets the others run; the network and
     * preference sections need a context and are replaced by "Context Null" without one.
     */
    static void logDiagnostics(Context context) {
        if(context == null) {
            context = appContext;
        }
        try {
            // Formats with the shared dateTimeFormat, which uses the default locale and time zone.
            SimpleDateFormat sdf = DateFormats.dateTimeFormat;
            Date now = new Date();
            String strDate = sdf.format(now);

            TimeZone tz = TimeZone.getDefault();
            String tzName = tz.getDisplayName();

            Locale loc = Locale.getDefault();
            String locName = loc.getDisplayName();

            com.a.a.d.c("Device Clock:   "+strDate);
            com.a.a.d.c("Time Zone:   "+tzName);
            com.a.a.d.c("Current Locale:   "+locName);
        }
        catch (Exception e) {
            com.a.a.d.c("TIME AND LOCALE REPORT FAILED");
            e.printStackTrace();
        }

        if(context != null) {

            try {
                String connection = connectionType(context);
                com.a.a.d.c("Server Connection:   "+connection);
            }
            catch (Exception e) {
                com.a.a.d.c("NETWORK INFO REPORT FAILED");
                com.a.a.d.a(e);
            }

            com.a.a.d.c("Preferences:");
            try {
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                Map<String, ?> keys = preferences.getAll();
                for(Map.Entry<String, ?> entry : keys.entrySet()) {
                    String k = entry.getKey();
                    Object v = entry.getValue();
                    // Each line reads key, value and value class, e.g. "count: [3] -
                    // (java.lang.Integer)"; a null value shows as "[null] - (null)".
                    String valStr = v == null ? "null" : entry.getValue().getClass().getName();
                    com.a.a.d.c("" + k + ": [" + v + "] - ("+valStr+")");
                }
            }
            catch (Exception e) {
                com.a.a.d.c("PREFERENCES REPORT FAILED");
                com.a.a.d.a(e);
            }
        }
        else {
            com.a.a.d.c("Context Null");
        }
    }

    /**
     * Returns "none" without a connected active network, otherwise "wifi" when the wifi network is
     * connected or connecting, else "cell" under the same test for mobile, else "other".
     */
    private static String connectionType(Context context) {
        String connectionType = "none";
        ConnectivityManager connec =  (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnected()) {
            NetworkInfo.State wifi = null;
            NetworkInfo.State mobile = null;
            // network type 0 is mobile, 1 is wifi
            if (connec.getNetworkInfo(0) != null)
                mobile = connec.getNetworkInfo(0).getState();
            if (connec.getNetworkInfo(1) != null)
                wifi = connec.getNetworkInfo(1).getState();

            if (wifi != null && (wifi == NetworkInfo.State.CONNECTED ||
                    wifi == NetworkInfo.State.CONNECTING)) {
                connectionType = "wifi";
            } else if (mobile != null && (mobile == NetworkInfo.State.CONNECTED ||
                    mobile == NetworkInfo.State.CONNECTING)) {
                connectionType = "cell";
            } else {
                connectionType = "other";
            }
        }
        return connectionType;
    }
}

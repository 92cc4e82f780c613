/*
 * Captures package, debug flag and version data from the running app into static fields through
 * load, then builds a one-line description from them and Build values. CrashReporter.initialize
 * reads packageName, versionCode and versionName, so load must run first or it sees null and 0.
 */
package com.zenrirex.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppConstants {

    public static String packageName;
    public static Boolean debuggable;
    public static int versionCode;
    public static String versionName;
    public static String description;

    public static void load(Activity activity) {
        packageName = activity.getApplicationContext().getPackageName();
        // Tests the FLAG_DEBUGGABLE bit of the application flags, which is set when the app is
        // built as debuggable.
        debuggable = ((activity.getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        PackageInfo pInfo;
        try
        {
            pInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // should never return an error because we are asking info on our self
            Logger.error(e.getMessage());
            e.printStackTrace();
            activity.finish();
        }

        // Gives, for example, "Android <release> <manufacturer> <model> <package> 1.2(12)" for
        // versionName 1.2 and versionCode 12.
        description = "Android " + android.os.Build.VERSION.RELEASE + " " + android.os.Build.MANUFACTURER +
                " " + android.os.Build.MODEL + " " + packageName +
                " " + versionName + "(" + versionCode +")";
    }
}

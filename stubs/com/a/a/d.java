// Stand-in for the obfuscated crash-reporting library com.a.a.d (not served by any registry):
// writes the report keys, log lines, user id and reported exceptions to android.util.Log.
package com.a.a;

import android.util.Log;

public class d {
	private static final String TAG = "CrashReport";

	/** Sets a report key. */
	public static void a(String key, String value) {
		Log.i(TAG, key + " = " + value);
	}

	/** Sets a report key. */
	public static void a(String key, int value) {
		Log.i(TAG, key + " = " + value);
	}

	/** Adds a line to the report log. */
	public static void c(String message) {
		Log.i(TAG, message);
	}

	/** Sets the user identifier of the reports. */
	public static void d(String userId) {
		Log.i(TAG, "User = " + userId);
	}

	/** Reports a caught exception. */
	public static void a(Throwable e) {
		Log.e(TAG, "Reported exception", e);
	}
}

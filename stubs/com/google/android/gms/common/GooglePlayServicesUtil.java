// Stand-in for Google Play Services' GooglePlayServicesUtil (not served by any registry): the
// stand-in services are always present, and an error code gets a plain dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {

	/** The stand-ins of Play Services are part of this app, so they are always available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** Missing (1), out of date (2), disabled (3) and invalid (9) services can be fixed by the user. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		// Unlike Play Services, no button starts a fix; requestCode unused.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}

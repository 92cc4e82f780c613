/*
 * Finishes the given activity when a dialog is cancelled, so dismissing a Play Services error
 * dialog closes that activity.
 */
package com.zenrirex.gcm;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelActivityListener implements DialogInterface.OnCancelListener {
    final Activity activity;
    CancelActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}

/*
 * Cancels the dialog on a button click, which in turn fires its cancel listener.
 */
package com.zenrirex.gcm;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Click listener that dismisses its dialog; UiUtils.showDialogRes attaches it to the positive
 * button.
 */
package com.zenrirex.util;

import android.content.DialogInterface;

final class ResDialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Click listener that dismisses its dialog; UiUtils.showDialog attaches it to the positive button.
 */
package com.zenrirex.util;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

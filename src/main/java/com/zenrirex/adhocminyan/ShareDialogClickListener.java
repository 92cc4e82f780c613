/*
 * Acts as the Share button of the not-enough-people dialog, sharing the app name with store
 * listing text that ends in the app's package name.
 */
package com.zenrirex.adhocminyan;

import android.content.DialogInterface;

import com.zenrirex.util.IntentUtils;

class ShareDialogClickListener implements DialogInterface.OnClickListener {
	final LocationDetailsFragment parent;

	ShareDialogClickListener(
			LocationDetailsFragment locationDetailsFragment) {
		this.parent = locationDetailsFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and which-button arguments are ignored.
		IntentUtils.shareText(parent.activity, parent.activity
				.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" +
                        parent.activity.getPackageName());
	}
}

/*
 * Handles the password-reset response. On success it shows the server's msg text in a dialog and
 * leaves the screen; otherwise it shows the error.
 */
package com.zenrirex.adhocminyan;

import com.zenrirex.util.UiUtils;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;

class ForgotPasswordCallback implements ResponseListener<MinyanResponse> {
	final ForgotPasswordFragment parent;

	ForgotPasswordCallback(ForgotPasswordFragment forgotPasswordFragment) {
		this.parent = forgotPasswordFragment;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		parent.activity.hideProgress();
		if (response != null && !response.hasError()) {
			String msg = response.getData().optString("msg");
			UiUtils.showDialog(parent.activity, parent.activity.getString(R.string.success), msg, parent.activity.getString(android.R.string.ok));
			// Runs right after the dialog is shown, in the same step.
			parent.performBack();
		} else {
			parent.activity.showError(response);
		}
	}
}

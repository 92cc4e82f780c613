/*
 * Finishes registration. On success it stores the returned token and a display string made of a
 * logged-in label plus the email, then marks the activity logged in. On failure it shows the
 * error.
 */
package com.zenrirex.adhocminyan;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;

class CreateAccountCallback implements ResponseListener<MinyanResponse> {
	final CreateAccountClickListener parent;
	final String email;

	CreateAccountCallback(CreateAccountClickListener createAccountClickListener,
	                             String email) {
		this.parent = createAccountClickListener;
		this.email = email;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		// Progress is hidden before either branch, so the spinner clears on success and on failure
		// alike.
		parent.parent.activity.hideProgress();
		if (response != null && !response.hasError()) {
			String token = response.getData().optString("token");
			MinyanApi.saveToken(parent.parent.activity, token);
			MinyanApi.saveDisplayNameAndLogin(parent.parent.activity,
                    parent.parent.activity.getString(R.string.logged_in_with_email_) + email, true);
            parent.parent.activity.setLoggedIn(true);
		} else {
			parent.parent.activity.showError(response);
		}
	}
}

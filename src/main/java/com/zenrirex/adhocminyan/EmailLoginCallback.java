/*
 * Handles the reply to an email login. It hides the progress dialog and stops with an error on a
 * null or failed response. On success it saves the returned token, saves a display name built from
 * a localized prefix plus the email and marks the user logged in, then lets the fragment update
 * the activity.
 */
package com.zenrirex.adhocminyan;

import org.json.JSONObject;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;

class EmailLoginCallback implements ResponseListener<MinyanResponse> {

	final SignInFragment fragment;
	final String email;

	EmailLoginCallback(SignInFragment fragment, String email) {
		this.fragment = fragment;
		this.email = email;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		// Hide progress dialog
		fragment.activity.hideProgress();
		if (response == null || response.hasError()) {
			// Show error message
			fragment.activity.showError(response);
			return;
		}
		JSONObject data = response.getData();
		// optString gives an empty string rather than throwing when the field is absent.
		String token = data.optString("token");
		// Save token
		MinyanApi.saveToken(fragment.activity, token);
		String displayName = fragment.activity.getString(R.string.logged_in_with_email_) + email;
		// Save display name
		MinyanApi.saveDisplayNameAndLogin(fragment.activity, displayName, true);
		// Runs last, so the token and display name are already saved when the activity switches to
		// logged in.
		fragment.onLoginSuccess();

	}

}

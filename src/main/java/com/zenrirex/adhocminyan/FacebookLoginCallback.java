/*
 * Handles the server's reply to a Facebook token login, which SignInFragment.loginWithToken
 * starts. A null or failed response hides the progress dialog and shows the error. On success it
 * stores the server token and a fixed display name with the logged-in flag, confirms the login in
 * a dialog, then has the fragment mark the activity logged in.
 */
package com.zenrirex.adhocminyan;

import org.json.JSONObject;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;

class FacebookLoginCallback implements ResponseListener<MinyanResponse> {

	final SignInFragment fragment;

	FacebookLoginCallback(SignInFragment fragment) {
		this.fragment = fragment;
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
		
		// Successful login, retrieve information
		JSONObject data = response.getData();
		
		String token = data.optString("token");
		// Save token
		MinyanApi.saveToken(fragment.activity, token);
		// Unlike the email login, the display name is a fixed string with no user detail in it.
		String displayName = fragment.activity.getString(R.string.logged_in_with_facebook);
		// Save display name
		MinyanApi.saveDisplayNameAndLogin(fragment.activity, displayName, true);
		
		com.zenrirex.util.UiUtils.showDialog(fragment.activity, fragment.activity.getString(R.string.log_in), fragment.activity.getString(R.string.log_in_successful), fragment.activity.getString(android.R.string.ok));
		
		fragment.onLoginSuccess();

	}

}

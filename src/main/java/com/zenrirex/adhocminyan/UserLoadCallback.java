/*
 * Handles the reply to loading the current user, then picks the home screen. On failure it clears
 * the saved token and display name, shows the error and marks the activity logged out. On success
 * it passes the user's id, name, bio and image URL to the activity. Either way the progress dialog
 * is hidden first and a home fragment is shown without a back-stack entry.
 */
package com.zenrirex.adhocminyan;


import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.RBUser;
import com.zenrirex.api.ResponseListener;
import com.zenrirex.app.TransitionOptions;

class UserLoadCallback implements ResponseListener<MinyanResponse> {
	final MainActivity activity;

	UserLoadCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		// Hide progress dialog
		activity.hideProgress();
		
		if (response == null || response.hasError()) {
			// User could not be loaded. Remove token and show an error message.
			MinyanApi.saveToken(activity, null);
			MinyanApi.saveDisplayNameAndLogin(activity, null, false);
			activity.showError(response);
			// Set before showHomeFragment, so a failed load always leads to MyAccountFragment.
			activity.setLoggedIn(false);
		} else {
			// User loaded successfully. Pass user details to activity
			RBUser user = new RBUser(response.getData());
			activity.setUser(user.id, user.displayName, user.bio, user.imageUrl);
		}
		// Show home fragment
		showHomeFragment();
	}

	/**
	 * Success does not change the logged-in flag, so the choice uses whatever state the activity
	 * already had: logged in shows CreateMinyanFragment, otherwise MyAccountFragment.
	 */
	private void showHomeFragment() {
		if (activity.isLoggedIn()) {
			activity.showFragment(R.id.container_center, CreateMinyanFragment.class, null, new TransitionOptions().setAddToBackStack(false));
		} else {
			activity.showFragment(R.id.container_center, MyAccountFragment.class, null, new TransitionOptions().setAddToBackStack(false));
		}
	}
}

/*
 * Handles the reply to an open-chat request the same way as JoinMinyanCallback. It hides the
 * progress dialog and shows an error on failure. On success it clears the back stack and shows
 * MinyanDetailsFragment without a back-stack entry. It also adds a flag asking that fragment to
 * open its chat.
 */
package com.zenrirex.adhocminyan;

import android.os.Bundle;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.ResponseListener;
import com.zenrirex.app.TransitionOptions;

class OpenChatCallback implements ResponseListener<MinyanResponse> {
	final MainActivity activity;

	OpenChatCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		// Hide progress dialog
		activity.hideProgress();
		
		if (response == null || response.hasError()) {
			activity.showError(response);
		} else {
			// Success. Show MinyanDetailsFragment w/ chat
			activity.clearBackStack();
			MinyanInfo minyanInfo = new MinyanInfo(response.getData());
			Bundle args = new Bundle();
			args.putParcelable("ARG_KEY_MINYAN_INFO", minyanInfo);
			args.putBoolean("ARG_KEY_GO_TO_CHAT", true);
			// Create transition
			activity.showFragment(R.id.container_center, MinyanDetailsFragment.class, args, new TransitionOptions().setAddToBackStack(false));
		}
	}
}

/*
 * Handles the reply to a join request. It hides the progress dialog and shows an error on failure.
 * On success it clears the back stack and shows MinyanDetailsFragment in the center container.
 * That fragment receives the MinyanInfo built from the response data under the key the detail
 * screens read.
 */
package com.zenrirex.adhocminyan;

import android.os.Bundle;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.ResponseListener;
import com.zenrirex.app.TransitionOptions;

class JoinMinyanCallback implements ResponseListener<MinyanResponse> {
	final MainActivity activity;

	JoinMinyanCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		// Hide progress dialog
		activity.hideProgress();
		
		if (response == null || response.hasError()) {
			activity.showError(response);
		} else {
			// Success. Clear back stack and show MinyanDetailsFragment w/ minyan info
			activity.clearBackStack();
			MinyanInfo minyanInfo = new MinyanInfo(response.getData());
			Bundle args = new Bundle();
			args.putParcelable("ARG_KEY_MINYAN_INFO", minyanInfo);
			// Create transition
			activity.showFragment(R.id.container_center, MinyanDetailsFragment.class, args, new TransitionOptions().setAddToBackStack(false));
		}
	}
}

/*
 * Completes an RSVP post: it hides the progress that submitRsvp showed, then either replaces
 * minyanInfo with the returned data and redraws, or shows an error when the response is null,
 * failed or has no data.
 */
package com.zenrirex.adhocminyan;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.ResponseListener;

class MinyanRefreshCallback implements ResponseListener<MinyanResponse> {
	
	final MinyanDetailsFragment fragment;
	
	MinyanRefreshCallback(MinyanDetailsFragment fragment) { 
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(MinyanResponse response) {
		fragment.activity.hideProgress();
		if (response != null && !response.hasError() && response.getData() != null) {
			fragment.minyanInfo = new MinyanInfo(response.getData());
			fragment.updateViews();
		} else { 
			fragment.activity.showError(response);
		}
	}
}

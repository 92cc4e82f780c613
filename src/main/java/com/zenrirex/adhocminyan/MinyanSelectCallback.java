/*
 * Completes a list tap: it hides progress, then on success wraps the returned data in a MinyanInfo
 * and navigates to MinyanDetailsFragment with it under ARG_KEY_MINYAN_INFO, the key that fragment
 * reads; a null or failed response shows an error instead.
 */
package com.zenrirex.adhocminyan;

import android.os.Bundle;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.ResponseListener;

class MinyanSelectCallback implements ResponseListener<MinyanResponse> {
	
	final MinyanItemClickListener parent;
	
	MinyanSelectCallback(MinyanItemClickListener parent) { 
		this.parent = parent;
	}
	
	@Override 
	public void onResponse(MinyanResponse response) {
		parent.fragment.activity.hideProgress();
		if (response != null && !response.hasError()) { 
			MinyanInfo info = new MinyanInfo(response.getData());
			Bundle bundle = new Bundle();
			bundle.putParcelable("ARG_KEY_MINYAN_INFO", info);
			parent.fragment.navigateTo(MinyanDetailsFragment.class, bundle);
		} else { 
			parent.fragment.activity.showError(response);
		}
	}
}

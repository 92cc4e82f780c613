/*
 * Handles the periodic refresh of the details screen: a valid response replaces minyanInfo and
 * redraws, while a null or error response is ignored so the last data stays shown.
 */
package com.zenrirex.adhocminyan;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.ResponseListener;

class MinyanDetailsLoadCallback implements ResponseListener<MinyanResponse> {
	
	final MinyanDetailsFragment fragment;
	
	MinyanDetailsLoadCallback(MinyanDetailsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override 
	public void onResponse(MinyanResponse minyan) {
		if (minyan != null && !minyan.hasError()) { 
			fragment.minyanInfo = new MinyanInfo(minyan.getData());
			fragment.updateViews();
		}
	}
}

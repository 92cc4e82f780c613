/*
 * Stores the server's nearby-people count in the fragment and writes it into the label; a failed
 * or null response counts as 0.
 */
package com.zenrirex.adhocminyan;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;

class MinyanCountCallback implements ResponseListener<MinyanResponse> {
	final LocationDetailsFragment parent;

	MinyanCountCallback(
			LocationDetailsFragment locationDetailsFragment) {
		this.parent = locationDetailsFragment;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		parent.activity.hideProgress();
		parent.areaCount = 0;
		if (response != null && !response.hasError()) {
			parent.areaCount = response.getData().optInt("count");
		}
		// Example: a count of 7 shows "7" followed by the _in_area string.
		parent.peopleCountText.setText(parent.areaCount + parent.activity.getString(R.string._in_area));
	}
}

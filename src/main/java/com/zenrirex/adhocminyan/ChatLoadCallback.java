/*
 * Handles the chat list response from the server. It replaces the fragment's items, creates the
 * adapter or refreshes it, and scrolls to the last position when the list grew.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.RBChatItem;
import com.zenrirex.api.ResponseListener;

class ChatLoadCallback implements ResponseListener<MinyanResponse> {
	final ChatFragment parent;
	ChatLoadCallback(ChatFragment chatFragment) {
		this.parent = chatFragment;
	}

	@Override
	public void onResponse(MinyanResponse response) {
		parent.progressBar.setVisibility(View.GONE);
		// An error is shown only if ready was true on entry; ready is cleared on every response,
		// success or not.
		boolean hadData = parent.ready;
		parent.ready = false;
		if (response != null && !response.hasError()) {
			final int oldCount = parent.items != null ? parent.items.size() : 0;
			parent.items = RBChatItem.fromArray(response.getDataArray());
			if (parent.adapter == null) {
				parent.adapter = new ChatAdapter(parent);
				parent.listView.setAdapter(parent.adapter);
			} else {
				if (parent.listView.getAdapter() == null) {
					parent.listView.setAdapter(parent.adapter);
				}
				parent.adapter.notifyDataSetInvalidated();
			}
			// Example: 5 old items and 6 new ones select position 5, while an unchanged count
			// leaves the scroll position alone.
			if (parent.items != null && parent.items.size() > oldCount) {
				// scroll to bottom
				parent.listView.setSelection(parent.adapter.getCount() - 1);
			}
		} else {
			if (hadData) {
				parent.activity.showError(response);
			}
		}
	}
}

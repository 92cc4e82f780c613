/*
 * Reacts to size changes of the chat layout. When the list exists and its adapter has items, it
 * posts a ScrollToBottomTask to the list, so the task runs on the list's thread after the current
 * layout work.
 */
package com.zenrirex.adhocminyan;

import com.zenrirex.widget.OnSizeChangedListener;

class SizeChangedListener implements OnSizeChangedListener {
	final ChatFragment chatFragment;

	SizeChangedListener(ChatFragment chatFragment) {
		this.chatFragment = chatFragment;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// When soft keyboard visible, scroll to the end
		if (chatFragment.listView != null && chatFragment.adapter != null && chatFragment.adapter.getCount() > 0) {
			chatFragment.listView.post(new ScrollToBottomTask(this));
		}
	}
}

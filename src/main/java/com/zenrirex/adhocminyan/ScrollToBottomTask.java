/*
 * When run, selects the last adapter position in the chat list, reached through the
 * SizeChangedListener's fragment.
 */
package com.zenrirex.adhocminyan;

class ScrollToBottomTask implements Runnable {
	final SizeChangedListener parent;

	ScrollToBottomTask(SizeChangedListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.chatFragment.listView.setSelection(parent.chatFragment.adapter.getCount() - 1);
	}
}

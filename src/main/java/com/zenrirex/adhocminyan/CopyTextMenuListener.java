/*
 * Copies text captured at long-press time to the clipboard through the chat fragment when the
 * popup item is tapped.
 */
package com.zenrirex.adhocminyan;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class CopyTextMenuListener implements PopupMenu.OnMenuItemClickListener {
	final ChatItemLongClickListener owner;
	final String text;

	CopyTextMenuListener(ChatItemLongClickListener owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Any item copies, and the popup holds only one.
		owner.parent.copyToClipboard(owner.parent.activity, text);
		return true;
	}
}

/*
 * Opens a one-item Copy Text popup anchored at a long-pressed chat row and hands that row's
 * message to CopyTextMenuListener.
 */
package com.zenrirex.adhocminyan;

import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.AdapterView;

class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChatFragment parent;

	ChatItemLongClickListener(ChatFragment parent) {
		this.parent = parent;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View item, int position, long id) {
		// Goes through getChatItem so the reversed position mapping picks the pressed message.
		final String text = parent.adapter.getChatItem(position).message;
		PopupMenu pop = new PopupMenu(parent.activity, item);
		pop.getMenu().add("Copy Text");
		pop.setOnMenuItemClickListener(new CopyTextMenuListener(this, text));
		pop.show();
		// Returning true consumes the long press.
		return true;
	}
}

/*
 * Sends the trimmed chat input for the current minyan and uses the fragment's chatCallback for the
 * reply; blank input is ignored.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.adhocminyan.api.MinyanApi;

class SendMessageClickListener implements View.OnClickListener {
	final ChatFragment parent;
	SendMessageClickListener(ChatFragment chatFragment) {
		this.parent = chatFragment;
	}

	@Override
	public void onClick(View v) {
		final String text = parent.messageInput.getText().toString().trim();
		if (text.length() > 0) {
			MinyanApi.sendChatMessage(parent.activity, parent.minyanInfo.id, text, parent.chatCallback);
			// The field is cleared at once, before any reply arrives.
			parent.messageInput.setText("");
		}
	}
}

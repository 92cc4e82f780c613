/*
 * Turns the keyboard's Send action in the chat input into a click on the send button, consuming
 * only that action.
 */
package com.zenrirex.adhocminyan;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendOnEnterListener implements TextView.OnEditorActionListener {
	final ChatFragment parent;
	SendOnEnterListener(ChatFragment chatFragment) {
		this.parent = chatFragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(actionId) {
			case EditorInfo.IME_ACTION_SEND:
				parent.sendButton.performClick();
				return true;

		}
		// Other actions return false, so default handling continues.
		return false;
	}
}

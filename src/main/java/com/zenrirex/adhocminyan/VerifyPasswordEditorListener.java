/*
 * Clicks the finish button when the keyboard's Go action fires in the verify-password field, so
 * the same validation runs as on a tap.
 */
package com.zenrirex.adhocminyan;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class VerifyPasswordEditorListener implements TextView.OnEditorActionListener {
	final CreateAccountFragment parent;

	VerifyPasswordEditorListener(CreateAccountFragment createAccountFragment) {
		this.parent = createAccountFragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(actionId) {
			case EditorInfo.IME_ACTION_GO:
				parent.finishButton.performClick();
				break;
		}
		// Returns false for every action, so the event is never reported as consumed.
		return false;
	}
}

/*
 * When the password field fires the GO action, it clicks the sign-in button, which reaches
 * submitEmailLogin through SignInClickListener.
 */
package com.zenrirex.adhocminyan;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SignInEditorActionListener implements TextView.OnEditorActionListener {
	final SignInFragment fragment;

	SignInEditorActionListener(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			fragment.signInButton.performClick(); 
		}
		// Returning false leaves the event to the default editor handling as well.
		return false;
	}

}

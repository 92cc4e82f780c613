/*
 * Forwards every Facebook session status change, unchanged, to
 * SignInFragment.onSessionStateChanged.
 */
package com.zenrirex.adhocminyan;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
	final SignInFragment fragment;

	SessionStatusCallback(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		fragment. onSessionStateChanged(session, state, exception);
	}

}

// Stand-in for the Facebook SDK's Session (not served by any registry): a plain sign-in session.
// The stand-in LoginButton opens one with a fresh access token; each change of the active
// session's state is told to the status callbacks of the resumed UiLifecycleHelpers.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
	private static Session activeSession;
	static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final String getAccessToken() {
		return accessToken;
	}

	/** A closed session keeps no token. */
	public final void close() {
		accessToken = null;
		setState(SessionState.CLOSED);
	}

	/** Opens with a fresh access token (the stand-in LoginButton's sign-in). */
	public final void openForRead() {
		accessToken = UUID.randomUUID().toString();
		setState(SessionState.OPENED);
	}

	/** The stand-in starts no login activity, so no result is this session's. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		// Always false; the SDK's session handles the result of its own login activity.
		return false;
	}

	private void setState(SessionState newState) {
		state = newState;
		if (this == activeSession) {
			for (StatusCallback callback : new ArrayList<StatusCallback>(activeSessionCallbacks)) {
				callback.call(this, state, null);
			}
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {
		private String applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}
}

// Stand-in for the Facebook SDK's SessionState (not served by any registry): the states of a
// stand-in Session.
package com.facebook;

/**
 * Fewer states than the SDK's.
 */
public enum SessionState {
	CREATED,
	OPENED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}

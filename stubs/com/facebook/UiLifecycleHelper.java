// Stand-in for the Facebook SDK's UiLifecycleHelper (not served by any registry): while its
// activity is resumed, its status callback hears the state changes of the active Session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	/** The stand-in session lives in memory, so there is no saved session to restore. */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		Session.activeSessionCallbacks.add(callback);
	}

	/** The stand-in starts no login activity, so no result is the helper's. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
		Session.activeSessionCallbacks.remove(callback);
	}

	/** Nothing to save: see onCreate. */
	public void onSaveInstanceState(Bundle outState) {
	}

	/** The callback was let go in onPause. */
	public void onDestroy() {
	}
}

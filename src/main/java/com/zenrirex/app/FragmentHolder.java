package com.zenrirex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Helper bound to an activity's life: a BaseActivity hands its start, stop, activity results and
 * state saving on to every holder made for it.
 */
public class FragmentHolder {
	protected final Activity activity;

	/**
	 * Registers with a BaseActivity at once, so a holder made after the activity's onStart misses
	 * that start.
	 */
	public FragmentHolder(Activity activity, Bundle savedState) {
		this.activity = activity;
		// Subclasses read their own state from savedState; holders of other activities get no
		// life events.
		if (activity instanceof BaseActivity) ((BaseActivity) activity).holders.add(this);
	}

	public void onStart() {
		//Override if desired
	}

	public void onStop() {
		//Override if desired
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Override if desired
	}

	public void saveState(Bundle state) {
		//Override if desired
	}
}

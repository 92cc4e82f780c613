/*
 * Base for fragments that refresh on a timer. While the fragment is resumed, a PeriodicRunnable
 * calls tick every intervalMillis, which is 10 s by default. onPause removes it.
 */
package com.zenrirex.adhocminyan;

import android.os.Handler;

public abstract class PeriodicRefreshFragment extends BaseMinyanFragment {

	Handler handler;
	int intervalMillis = 10000;

	@Override
	public void onResume() {
		super.onResume();
		
		if (handler == null) {
			// Created on the thread that calls onResume, so ticks run on that thread's looper.
			handler = new Handler();
		}
		
		// Schedule our refresh runnable
		handler.postDelayed(new PeriodicRunnable(this), intervalMillis);
	}

	@Override
	public void onPause() {
		if (handler != null) {
			// A null token removes every pending runnable and message. This stops the
			// self-reposting chain, so each resume starts exactly one new chain.
			handler.removeCallbacksAndMessages(null);
		}
		super.onPause();
	}

	protected abstract void tick();
}

/*
 * Calls its fragment's tick, then reposts itself on the fragment's handler, which makes a
 * repeating timer until onPause clears the handler.
 */
package com.zenrirex.adhocminyan;

class PeriodicRunnable implements Runnable {
	final PeriodicRefreshFragment owner;

	PeriodicRunnable(PeriodicRefreshFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void run() {
		// Tick
		owner.tick();
		// Reschedule
		 ((PeriodicRefreshFragment) owner).handler.postDelayed(this, ((PeriodicRefreshFragment) owner).intervalMillis);
	}
}

/*
 * Runnable that, when run, refreshes the options menu of the activity held by the toggle's host.
 */
package com.zenrirex.app;

class InvalidateMenuTask implements Runnable {

	final AppDrawerToggle toggle;

	InvalidateMenuTask(AppDrawerToggle toggle) {
		this.toggle = toggle;
	}

	@Override
	public void run() {
		toggle.host.activity.supportInvalidateOptionsMenu();
	}
}

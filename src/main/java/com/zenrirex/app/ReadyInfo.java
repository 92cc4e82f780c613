/*
 * Immutable flags passed to BaseTabFragment.onContentReady, telling whether the fragment had
 * resumed before and whether its cached view was reused.
 */
package com.zenrirex.app;

public class ReadyInfo {
	final BaseTabFragment fragment;
	public final boolean viewRestored;
	public final boolean resumed;
	
	/**
	 * Arguments come as resumed and then viewRestored, the reverse of the field order.
	 */
	public ReadyInfo(BaseTabFragment fragment, boolean resumed, boolean viewRestored) {
		this.fragment = fragment;
		this.viewRestored = viewRestored;
		this.resumed = resumed;
	}
}

/*
 * Restores the details list's scroll position from saved state; it is posted to the list so it
 * runs after onContentReady has attached the adapter.
 */
package com.zenrirex.adhocminyan;

import android.os.Bundle;

import com.zenrirex.util.UiUtils;

class RestoreListStateTask implements Runnable {
	
	final MinyanDetailsFragment fragment;
	
	final Bundle savedState;
	
	RestoreListStateTask(MinyanDetailsFragment fragment, Bundle savedState) { 
		this.fragment = fragment;
		this.savedState = savedState;
	}
	
	@Override 
	public void run() { 
		UiUtils.restoreScrollPosition(fragment.listView, fragment.listView.getId(), savedState);		
	}
}

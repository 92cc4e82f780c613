/*
 * Applies a loaded minyan list to MinyanListFragment: it hides the progress bar, stores the parsed
 * list, toggles the no-results text, and creates the adapter or reattaches and invalidates it. A
 * failed reply shows an error only when it answers the first load; failures on later refreshes
 * leave the current list untouched.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.api.ResponseListener;

class MinyanListLoadCallback implements ResponseListener<MinyanResponse> {
	
	final MinyanListFragment fragment;
	
	MinyanListLoadCallback(MinyanListFragment fragment) { 
		this.fragment = fragment;
	}
	
	@Override 
	public void onResponse(MinyanResponse response) {	
		fragment.progressBar.setVisibility(View.GONE);
		boolean wasLoadPending = fragment.loadPending;
		// Cleared on every reply, so only the reply to the first load can take the error path.
		fragment.loadPending = false;
		if (response != null && !response.hasError()) { 
			fragment.minyanList = MinyanInfo.parseList(response.getDataArray());
			
			if (fragment.minyanList.size() > 0) { 
				fragment.noResultsText.setVisibility(View.GONE);
			} else {
				fragment.noResultsText.setVisibility(View.VISIBLE);
			}
			
			if (fragment.listAdapter == null) { 
				fragment.listAdapter = new MinyanListAdapter(fragment);
				fragment.listView.setAdapter(fragment.listAdapter);
			} else { 
				if (fragment.listView.getAdapter() == null) { 
					fragment.listView.setAdapter(fragment.listAdapter);
				}
				fragment.listAdapter.notifyDataSetInvalidated();
			}		
		} else if (wasLoadPending) { 
			fragment.activity.showError(response);
			fragment.noResultsText.setVisibility(View.VISIBLE);
		}
	}	
}

/*
 * Opens a tapped list row: it shows progress and fetches that minyan again by id, and
 * MinyanSelectCallback then opens the details screen with the fresh data.
 */
package com.zenrirex.adhocminyan;

import android.view.View;
import android.widget.AdapterView;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.types.MinyanInfo;

class MinyanItemClickListener implements AdapterView.OnItemClickListener {
	
	final MinyanListFragment fragment;
	
	MinyanItemClickListener(MinyanListFragment fragment) { 
		this.fragment = fragment;
	}
	
	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MinyanInfo info = fragment.listAdapter.getMinyan(position);
		fragment.activity.showProgress();
		MinyanApi.getMinyan(fragment.activity, info.id, new MinyanSelectCallback(this));
	}
}

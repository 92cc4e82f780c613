/*
 * Common base for the minyan tabs: it stores the hosting MainActivity on attach, enables the
 * options menu once content is ready, and sends the subclass's title to the activity on every
 * start.
 */
package com.zenrirex.adhocminyan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zenrirex.app.BaseTabFragment;
import com.zenrirex.app.ReadyInfo;

public abstract class BaseMinyanFragment extends BaseTabFragment {
	
	protected MainActivity activity;
	
	@Override 
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = ((MainActivity)getActivity());
	}
	
	@Override 
	public void onContentReady(Bundle bundle, ReadyInfo info) { 
		super.onContentReady(bundle, info);
		
		setHasOptionsMenu(true);
	}
	
	@Override 
	public void onStart() { 
		super.onStart();
		activity.setFragmentTitle(getTitle(activity));
	}	
	
	@Override
	public abstract String getTitle(Context context); 
}

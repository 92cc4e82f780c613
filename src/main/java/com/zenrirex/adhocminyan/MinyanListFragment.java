/*
 * Lists minyans: either the user's own, scheduled or past depending on ARG_KEY_USER_ONLY and
 * ARG_KEY_PAST, or those near the last known location. The first load runs from onContentReady
 * with loadPending set, and later ticks reload the list. When no location is known yet and no list
 * has loaded, the tick shows a waiting message and requests a location instead of loading.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.app.ReadyInfo;
import com.zenrirex.util.CrashReporter;
import com.zenrirex.util.UiUtils;

import java.util.ArrayList;

public class MinyanListFragment extends PeriodicRefreshFragment {
	
	/** basic listview */
	ListView listView;
	
	/** progress bar used when loading list */
	ProgressBar progressBar;
	
	private TextView progressText;
	
	/** text used when no results are found */
	TextView noResultsText;
	
	/** the current list of minyans */
	ArrayList<MinyanInfo> minyanList;
	
	/** current list adapter */
	MinyanListAdapter listAdapter;
	
	/** first load is pending */
	boolean loadPending;
	
	@Override 
	public String getTitle(Context context) {
		// ARG_KEY_PAST changes the title only together with ARG_KEY_USER_ONLY; otherwise the
		// nearby title is used.
		if (getArguments().getBoolean("ARG_KEY_USER_ONLY")) { 
			if (getArguments().getBoolean("ARG_KEY_PAST")) { 
				return context.getString(R.string.my_past_minyanim);
			}
			return context.getString(R.string.my_scheduled_minyanim);
		}
		return context.getString(R.string.nearby_minyanim);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		
		return inflater.inflate(R.layout.fragment_minyan_list, container, false);
	}
	
	@Override 
	public void onContentReady(Bundle bundle, ReadyInfo info) {
		super.onContentReady(bundle, info);
		
		listView = findView(R.id.listView1);
		progressBar = findView(R.id.progress_list);
		progressText = findView(R.id.tv_progress);
		noResultsText = findView(R.id.tv_noresults);
		
		listView.setOnItemClickListener(new MinyanItemClickListener(this));
		
		// An adapter kept from before view recreation is reattached at once, with no network
		// request.
		if (listAdapter != null) { 
			listView.setAdapter(listAdapter);
			progressBar.setVisibility(View.GONE);
			if (listAdapter.getCount() == 0) { 
				noResultsText.setVisibility(View.VISIBLE);
			}
			if (bundle != null) { 
				try {
					UiUtils.restoreScrollPosition(listView, listView.getId(), bundle);
				} catch (Exception e) { 
					// A failed scroll restore is reported rather than allowed to stop the screen
					// from showing.
					CrashReporter.reportException(activity, e);
				}
			}
		} else { 
			// Marks the first load so MinyanListLoadCallback shows an error only for its reply,
			// not for later refresh failures.
			loadPending = true;
			tick();
		}
	}

	@Override 
	public void onSaveInstanceState(Bundle b) { 
		super.onSaveInstanceState(b);
		try {
			// Any failure here, such as listView not yet found, is ignored.
			UiUtils.saveScrollPosition(listView, listView.getId(), b);
		} catch (Exception e) {
		}
	}
	
	
	
	@Override 
	protected void tick() {
		boolean past = getArguments().getBoolean("ARG_KEY_PAST");
		boolean userOnly = getArguments().getBoolean("ARG_KEY_USER_ONLY");
		if (userOnly) { 
			// The user's own lists need no location and ask with a limit of 100.
			MinyanApi.getMinyans(activity, 100, 
					userOnly, past, new MinyanListLoadCallback(this));
		} else { 	
			double[] location = activity.getLastLocation();
			if (location == null) { 
				// The waiting message and location request happen only before any list has loaded,
				// so a later tick without a location keeps the list already shown.
				if (minyanList == null) { 
					progressText.setVisibility(View.VISIBLE);
					progressText.setText(R.string.waiting_for_location);
					activity.requestLocation();
				}
			} else { 
				progressText.setVisibility(View.GONE);
				// Nearby results are handled by MinyanListCallback, not by MinyanListLoadCallback.
				MinyanApi.getNearbyMinyans(activity, location[0], location[1], 5, 
						100, 
						new MinyanListCallback(this));
			}
		}
	} 
}

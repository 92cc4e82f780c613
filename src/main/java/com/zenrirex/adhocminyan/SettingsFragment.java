/*
 * Hosts the settings screen. It inflates an empty container, then places a
 * SettingsPreferenceFragment into it through the platform FragmentManager. The TargetApi
 * annotation matches that platform fragment API, which needs Honeycomb or later.
 */
package com.zenrirex.adhocminyan;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrirex.app.ReadyInfo;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends BaseMinyanFragment {

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.settings);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_container, container, false);
	}

	@Override
	public void onContentReady(Bundle savedInstanceState, ReadyInfo info) {
		super.onContentReady(savedInstanceState, info);

		try {
			// commitAllowingStateLoss does not throw if the activity has already saved its state.
			activity.getFragmentManager().beginTransaction().replace(R.id.container_item, SettingsPreferenceFragment.class.newInstance())
					.commitAllowingStateLoss();
		} catch (java.lang.InstantiationException e) {
			// If reflection cannot create the fragment, the trace is printed and the container
			// stays empty.
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}

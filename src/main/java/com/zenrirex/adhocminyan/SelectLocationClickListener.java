/*
 * Handles the two buttons of SelectLocationFragment. Cancel shows CreateMinyanFragment again
 * without adding a back-stack entry. "Not listed" takes the minyan from the arguments, removes its
 * location and presets the coordinates from the activity's last known location, element 0 as
 * latitude and element 1 as longitude. It then passes the minyan on to LocationDetailsFragment.
 */
package com.zenrirex.adhocminyan;

import android.os.Bundle;
import android.view.View;

import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.app.TransitionOptions;

class SelectLocationClickListener implements View.OnClickListener {
	final SelectLocationFragment fragment;

	SelectLocationClickListener(SelectLocationFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Return to Create Minyan page
			fragment.activity.showFragment(fragment.getContainerId(), CreateMinyanFragment.class, null, new TransitionOptions().setAddToBackStack(false));
			break;
		case R.id.btn_notListed:
			// Proceed to enter a new location;
			MinyanInfo info = fragment.getArguments().getParcelable("ARG_KEY_MINYAN_INFO");
			info.setLocation(null);

			double[] lastMapCenter = fragment.activity.getLastLocation();
			// With no last location, the coordinates already in the info are left as they were.
			if (lastMapCenter != null) {
				info.latitude = lastMapCenter[0];
				info.longitude = lastMapCenter[1];

			}
			Bundle next = new Bundle();
			next.putParcelable("ARG_KEY_MINYAN_INFO", info);
			fragment.navigateTo(LocationDetailsFragment.class, next);

			break;
		}
	}

}

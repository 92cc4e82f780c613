/*
 * Routes taps on the details screen's buttons to the fragment: RSVP submissions, the companion
 * counter, map navigation, chat and an external download link. The companion count lives only in
 * this listener, so it starts at zero for each new instance.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.util.IntentUtils;

class MinyanDetailsClickListener implements View.OnClickListener {
	
	final MinyanDetailsFragment fragment;
	
	/**
	 * Extra people coming with the user; the minus and plus cases keep it between 0 and 100.
	 */
	private int withMe;
	
	MinyanDetailsClickListener(MinyanDetailsFragment fragment) { 
		this.fragment = fragment;
	}
	
	@Override 
	public void onClick(View view) {
		switch (view.getId()) { 
		case R.id.btn_willBeThere_submit:
			// The RSVP counts the user plus companions: with withMe at 2 the request confirms 3
			// and reports 0 present.
			fragment.submitRsvp(withMe + 1, 0);
			break;
		case R.id.btn_minus:
			if (withMe > 0) { 
				withMe--;
				if (withMe == 1) { 
					fragment.withMeText.setText(withMe + fragment.activity.getString(R.string._man));
				} else {
					fragment.withMeText.setText(withMe + fragment.activity.getString(R.string._men));
				}
			}
			break;
		case R.id.btn_plus:
			if (withMe < 100) { 
				withMe++;
				if (withMe == 1) { 
					fragment.withMeText.setText(withMe + fragment.activity.getString(R.string._man));
				} else { 
					fragment.withMeText.setText(withMe + fragment.activity.getString(R.string._men));
				}
			}
			break;
		case R.id.btn_cantMakeIt:
			fragment.submitRsvp(0, 0);
			break;
		case R.id.btn_imHere:	
			// Checking in reuses the confirmed count for both values, so a user confirmed for 3
			// reports 3 present.
			fragment.submitRsvp(fragment.minyanInfo.userConfirmed, fragment.minyanInfo.userConfirmed);
			break;
		case R.id.btn_download_siddur:
			IntentUtils.openUrl(fragment.activity, "https://play.google.com/store/apps/details?id=com.example.siddur");
			break;
		case R.id.btn_navigate:
			String nav = fragment.minyanInfo.placeName;
			if (nav == null || nav.equals("null")) { 
				nav = fragment.minyanInfo.getAddressLine1();
			}
			IntentUtils.openMap(fragment.activity, fragment.minyanInfo.latitude, fragment.minyanInfo.longitude, 13);
			break;
		case R.id.btn_chat:
			fragment.openChat();
			break;
		}
	}
}

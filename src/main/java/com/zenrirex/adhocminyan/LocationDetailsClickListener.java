package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.app.TransitionOptions;

/**
 * Handles the buttons of the new-minyan details screen. minyanInfo.attendance is the number of
 * extra men the user brings, from 0 to 100.
 */
class LocationDetailsClickListener implements View.OnClickListener {

	final LocationDetailsFragment fragment;

	LocationDetailsClickListener(LocationDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			fragment.submitOrWarn();
			break;
		case R.id.btn_cancel:
			// Return to Create Minyan page
			fragment.activity.showFragment(fragment.getContainerId(), CreateMinyanFragment.class, null, new TransitionOptions().setAddToBackStack(false));
			break;
		case R.id.btn_minus:
			// The count stays within 0 to 100. At either end a press does nothing and the label is
			// not redrawn.
			if (fragment.minyanInfo.attendance > 0) {
				fragment.minyanInfo.attendance--;
				showWithMe();
			}
			break;
		case R.id.btn_plus:
			if (fragment.minyanInfo.attendance < 100) {
				fragment.minyanInfo.attendance++;
				showWithMe();
			}
			break;
		}
	}

	/**
	 * Redraws the label from minyanInfo.attendance, which is the value submit reads.
	 */
	private void showWithMe() {
		int withMe = fragment.minyanInfo.attendance;
		// Singular label only for exactly one; 0 and 2 or more use the plural.
		if (withMe == 1) {
			fragment.withMeText.setText(withMe + fragment.activity.getString(R.string._man));
		} else {
			fragment.withMeText.setText(withMe + fragment.activity.getString(R.string._men));
		}
	}
}

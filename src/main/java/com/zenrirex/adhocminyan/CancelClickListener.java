/*
 * Sends clicks on the cancel button back to the owning SelectTimeFragment's performBack; clicks
 * from views with any other id do nothing.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final SelectTimeFragment owner;

	CancelClickListener(SelectTimeFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			owner.performBack();
			break;
		}

	}

}

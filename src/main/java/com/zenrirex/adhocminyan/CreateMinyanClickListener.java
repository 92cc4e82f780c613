/*
 * Sends both the clap image and the create button to SelectTimeFragment with no arguments; other
 * view ids do nothing.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

class CreateMinyanClickListener implements View.OnClickListener {
	final CreateMinyanFragment parent;

	CreateMinyanClickListener(CreateMinyanFragment createMinyanFragment) {
		this.parent = createMinyanFragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_clap:
			case R.id.btn_createMinyan:
				parent.navigateTo(SelectTimeFragment.class, null);
				break;
		}
	}
}

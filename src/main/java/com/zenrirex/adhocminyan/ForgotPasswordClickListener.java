/*
 * Routes clicks on the reset button to ForgotPasswordFragment.resetPassword and ignores every
 * other view id.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {
	final ForgotPasswordFragment parent;

	ForgotPasswordClickListener(ForgotPasswordFragment forgotPasswordFragment) {
		this.parent = forgotPasswordFragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_resetMyPassword:
				parent.resetPassword();
				break;
		}
	}
}

/*
 * Sends clicks by view id: sign-in submits the email login, and register and forgot-password open
 * their fragments with no arguments.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

class SignInClickListener implements View.OnClickListener {
	final SignInFragment fragment;

	SignInClickListener(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_signIn:
			fragment.submitEmailLogin();
			break;
		case R.id.btn_register:
			fragment.navigateTo(CreateAccountFragment.class, null);
			break;
		case R.id.tv_forgotPassword:
			fragment. navigateTo(ForgotPasswordFragment.class, null);
			break;
		}
	}

}

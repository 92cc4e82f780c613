/*
 * Validates the create-account form when the finish button is clicked and, if it passes, starts
 * registration with a CreateAccountCallback that carries the email.
 */
package com.zenrirex.adhocminyan;

import android.view.View;

import com.zenrirex.util.UiUtils;
import com.zenrirex.adhocminyan.api.MinyanApi;

class CreateAccountClickListener implements View.OnClickListener {
	final CreateAccountFragment parent;

	CreateAccountClickListener(CreateAccountFragment createAccountFragment) {
		this.parent = createAccountFragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_finish:
				String email = parent.emailField.getText().toString();
				String password = parent.passwordField.getText().toString();
				String verifyPassword = parent.verifyPasswordField.getText().toString();
				// Checks run in order and stop at the first failure, so only one dialog appears.
				// Blank tests use trimmed text, but the raw strings are compared and sent, so a
				// password with a trailing space does not match one without.
				if (email.trim().length() == 0) {
					UiUtils.showDialogRes(parent.activity, R.string.error, R.string.please_enter_email, android.R.string.ok);
					break;
				}
				if (password.trim().length() == 0) {
					UiUtils.showDialogRes(parent.activity, R.string.error, R.string.please_enter_password, android.R.string.ok);
					break;
				}
				if (verifyPassword.trim().length() == 0) {
					UiUtils.showDialogRes(parent.activity, R.string.error, R.string.please_verify_password, android.R.string.ok);
					break;
				}

				if (!password.equals(verifyPassword)) {
					UiUtils.showDialogRes(parent.activity, R.string.error, R.string.passwords_do_not_match, android.R.string.ok);
					break;
				}

				// The callback hides this progress when the response arrives.
				parent.activity.showProgress();
				MinyanApi.register(parent.activity, email, password, new CreateAccountCallback(this, email));
				break;
		}
	}
}

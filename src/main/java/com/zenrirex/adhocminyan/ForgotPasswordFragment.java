/*
 * Shows an email and confirm-email form and requests a password reset when both match.
 * ForgotPasswordClickListener calls resetPassword, and ForgotPasswordCallback handles the result.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.app.ReadyInfo;

public class ForgotPasswordFragment extends BaseMinyanFragment {
	private EditText emailField;
	private EditText confirmEmailField;
	private Button resetButton;

	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.forgot_password);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent,
	                       Bundle state) {
		return inflater.inflate(R.layout.fragment_forgot_password, parent, false);
	}

	@Override
	public void onContentReady(Bundle state, ReadyInfo info) {
		super.onContentReady(state, info);

		emailField = findView(R.id.et_email);
		confirmEmailField = findView(R.id.et_confirmEmail);
		resetButton = findView(R.id.btn_resetMyPassword);

		ForgotPasswordClickListener onResetPassword = new ForgotPasswordClickListener(this);
		resetButton.setOnClickListener(onResetPassword);
	}




	/**
	 * Returns with no message when either field is empty or the two differ. Nothing is trimmed, so
	 * a stray space in one field counts as a mismatch. Only after these checks does it show
	 * progress, which the callback hides.
	 */
	public void resetPassword() {
		if (emailField.getText().toString().length() == 0
				|| confirmEmailField.getText().toString().length() == 0
				|| !emailField.getText().toString().equals(confirmEmailField.getText().toString())) {
			return;
		}

		activity.showProgress();
		MinyanApi.forgotPassword(activity, emailField.getText().toString(),
                new ForgotPasswordCallback(this));
	}


}

/*
 * Shows the create-account form and wires it up. The finish button goes to
 * CreateAccountClickListener, and the keyboard's Go action on the verify field clicks that same
 * button.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenrirex.app.ReadyInfo;
import com.zenrirex.widget.AutoButton;

public class CreateAccountFragment extends BaseMinyanFragment {
	/**
	 * Package-private so CreateAccountClickListener and VerifyPasswordEditorListener can read the
	 * fields and click the button.
	 */
	EditText emailField;
	EditText passwordField;
	EditText verifyPasswordField;
	AutoButton finishButton;

	@Override
	public String getTitle(Context ctx) {
		return ctx.getString(R.string.create_account);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent,
	                       Bundle state) {
		return inflater.inflate(R.layout.fragment_create_account, parent, false);
	}

	@Override
	public void onContentReady(Bundle state, ReadyInfo info) {
		super.onContentReady(state, info);

		emailField = findView(R.id.et_email);
		passwordField = findView(R.id.et_password);
		verifyPasswordField = findView(R.id.et_verify_password);
		finishButton = findView(R.id.btn_finish);

		CreateAccountClickListener clickListener = new CreateAccountClickListener(this);
		finishButton.setOnClickListener(clickListener);
		// Go must be set here, because VerifyPasswordEditorListener only reacts to IME_ACTION_GO.
		verifyPasswordField.setImeOptions(EditorInfo.IME_ACTION_GO);
		verifyPasswordField.setOnEditorActionListener(new VerifyPasswordEditorListener(this));
	}


}

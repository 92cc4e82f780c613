/*
 * Offers email login and Facebook login. Email login reads both fields, shows progress and sends
 * the credentials with an EmailLoginCallback. Facebook login goes through the SDK session: each
 * state change reaches onSessionStateChanged, which sends a newly obtained token to the server
 * with a FacebookLoginCallback. Both callbacks end in onLoginSuccess. The lifecycle overrides
 * forward to uiHelper, which exists only after onContentReady, hence the null checks.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.adhocminyan.api.MinyanResponse;
import com.zenrirex.api.ResponseListener;
import com.zenrirex.app.ReadyInfo;
import com.zenrirex.widget.AutoButton;

public class SignInFragment extends BaseMinyanFragment {

	/**
	 * The last session token seen, or null, so the same token is not sent to the server twice.
	 */
	private String accessToken;
	private UiLifecycleHelper uiHelper;

	private EditText emailField;
	private EditText passwordField;
	AutoButton signInButton;
	private LoginButton facebookButton;
	private AutoButton registerButton;
	private TextView forgotPasswordView;

	private Session.StatusCallback statusCallback = new SessionStatusCallback(this);

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.sign_in_with_zenrirex);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_signin, container, false);
	}

	@Override
	public void onContentReady(Bundle savedInstanceState, ReadyInfo info) {
		super.onContentReady(savedInstanceState, info);
		// Find EditTexts
		emailField = findView(R.id.et_email);
		passwordField = findView(R.id.et_password);
		// Find Buttons
		signInButton = findView(R.id.btn_signIn);
		facebookButton = findView(R.id.fbBtn_logInWithFacebook);
		registerButton = findView(R.id.btn_register);
		forgotPasswordView = findView(R.id.tv_forgotPassword);

		facebookButton.setBackgroundResource(R.drawable.btn_facebook);
		facebookButton.setPadding(32, 0, 32, 0);

		// Builds and registers a session with the app id when none is active or the active one is
		// closed. The active session is then closed either way before the login button is bound.
		Session session = Session.getActiveSession();
		if (session == null || session.getState().isClosed()) {
			Session.Builder builder = new Session.Builder(activity);
			session = builder.setApplicationId(activity.getString(R.string.app_id)).build();
			Session.setActiveSession(session);
		}
		if (session != null) {
			session.close();
		}

		facebookButton.setFragment(this);

		// Status changes reach onSessionStateChanged through statusCallback via this helper.
		uiHelper = new UiLifecycleHelper(activity, statusCallback);
		uiHelper.onCreate(savedInstanceState);

		SignInClickListener listener = new SignInClickListener(this);

		// Add button listeners
		signInButton.setOnClickListener(listener);
		registerButton.setOnClickListener(listener);
		forgotPasswordView.setOnClickListener(listener);

		passwordField.setImeOptions(EditorInfo.IME_ACTION_GO);

		// Submit with GO from the password field
		passwordField.setOnEditorActionListener(new SignInEditorActionListener(this));
	}

	final boolean submitEmailLogin() {
		// Returns false and sends nothing when either field is empty. Otherwise EmailLoginCallback
		// later hides the progress that this method shows.
		if (emailField.getText().toString().length() == 0 || passwordField.getText().toString().length() == 0) {
			return false;
		}
		// Start progress dialog
		activity.showProgress();
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		// Submit callback
		ResponseListener<MinyanResponse> loginCb = new EmailLoginCallback(this, email);
		// Submit request via Api
		MinyanApi.login(activity, email, password, loginCb);
		return true;
	}

	final void onLoginSuccess() {
		activity.setLoggedIn(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
		// Replays the current state of an opened or closed session. Repeat calls with an unchanged
		// token do nothing, because of the accessToken check.
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChanged(session, session.getState(), null);
		}
		if (uiHelper != null) {
			uiHelper.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (uiHelper != null) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}

		// The result goes to the active session directly as well as through uiHelper.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (uiHelper != null) {
			uiHelper.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uiHelper != null) {
			uiHelper.onDestroy();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (uiHelper != null) {
			uiHelper.onSaveInstanceState(outState);
		}
	}

	/**
	 * An empty token counts as null. Login starts only when the token goes from null to non-null.
	 * Example: the first call with token "t" logs in, a second call with "t" does nothing, and a
	 * call with no token resets the field so a later token logs in again.
	 */
	void onSessionStateChanged(Session session, SessionState state, Exception exception) {
		String token = null;
		if (session != null) {
			token = session.getAccessToken();
			if (token == null || token.length() <= 0) {
				token = null;
			}
		}
		if (accessToken == null && token != null) {
			loginWithToken(session, state, exception, token);
		}
		accessToken = token;
	}

	/**
	 * The session, state and exception are not used. Only the token is sent, and
	 * FacebookLoginCallback hides the progress.
	 */
	private void loginWithToken(Session session, SessionState state, Exception exception, String token) {
		activity.showProgress();
		FacebookLoginCallback callback = new FacebookLoginCallback(this);
		MinyanApi.loginWithFacebook(activity, token, callback);
	}

}

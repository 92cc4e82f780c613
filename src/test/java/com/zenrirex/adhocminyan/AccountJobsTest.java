/*
 * Drives the account screens of MainActivity under Robolectric and checks both what the screens
 * show and what the StubServer holds afterwards. Each test first seeds its accounts by posting
 * straight to the server through post and reply. It then launches the activity, types into and
 * clicks views of whichever fragment sits in container_center, and uses waitFor wherever a server
 * reply, which arrives off the main thread, has to change the screen or raise an alert. Alerts are
 * compared as "title: message" strings read by alert().
 */
package com.zenrirex.adhocminyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.app.BaseTabFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The account jobs, each from MainActivity through the real views and callbacks against the stand-in server. */
public class AccountJobsTest extends AppHarness {

	/**
	 * Registers the account first, so the sign-in screen meets an account that exists and the only
	 * thing that varies is the password.
	 */
	@Test
	public void signInWithEmail() throws Exception {
		String email = newEmail();
		post("register", null, "email", email, "password", "secret");
		MainActivity activity = launch();

		click(activity, R.id.btn_signIn);
		// click already idled the main looper, so an empty list here means nothing was sent, not
		// that a reply is still on its way.
		assertTrue("empty fields send nothing", ShadowDialog.getShownDialogs().isEmpty());

		type(activity, R.id.et_email, email);
		type(activity, R.id.et_password, "wrong");
		click(activity, R.id.btn_signIn);
		// The wrong password comes back from the server, so the test has to wait for it; a plain
		// click-and-assert would read the alert before the reply arrives.
		waitFor(() -> "Error: Wrong email or password.".equals(alert()));
		assertFalse(activity.isLoggedIn());

		type(activity, R.id.et_password, "secret");
		click(activity, R.id.btn_signIn);
		waitFor(() -> screen(activity) instanceof CreateMinyanFragment);
		assertTrue(activity.isLoggedIn());
		// The display name is saved with an "email: " prefix that repeats the typed address, which
		// separates it from the Facebook login's name.
		assertEquals("Logged in with email: " + email, MinyanApi.getDisplayName(activity));
		// the saved token is the server's: the user it names was loaded
		JSONObject user = post("get_user_info", MinyanApi.getToken(activity));
		// The id loaded into the activity must match the id the server reports for the saved
		// token.
		assertEquals(user.getInt("id"), activity.getCurrentUserId());
	}

	@Test
	public void signInWithFacebook() throws Exception {
		MainActivity activity = launch();
		click(activity, R.id.fbBtn_logInWithFacebook);
		// Nothing is typed for Facebook. The test waits for a positive user id as well as the new
		// screen, so the user info has loaded before the alert is read.
		waitFor(() -> screen(activity) instanceof CreateMinyanFragment && activity.getCurrentUserId() > 0);
		assertEquals("Log In: Log in successful.", alert());
		assertTrue(activity.isLoggedIn());
		assertEquals("Logged in with Facebook", MinyanApi.getDisplayName(activity));
	}

	@Test
	public void createAccount() throws Exception {
		String taken = newEmail();
		// The taken address is registered first, so the duplicate-account error can only come from
		// the server, once every local check has passed.
		post("register", null, "email", taken, "password", "secret");
		MainActivity activity = launch();
		click(activity, R.id.btn_register);
		assertTrue(screen(activity) instanceof CreateAccountFragment);

		click(activity, R.id.btn_finish);
		// No waitFor is needed because the empty-email check runs locally and its alert is up when
		// click returns.
		assertEquals("Error: Please enter your email.", alert());
		type(activity, R.id.et_email, taken);
		type(activity, R.id.et_password, "secret");
		// The two passwords differ only in the case of one letter, so this shows that the match
		// check is case-sensitive.
		type(activity, R.id.et_verify_password, "secreT");
		click(activity, R.id.btn_finish);
		assertEquals("Error: Passwords do not match.", alert());

		type(activity, R.id.et_verify_password, "secret");
		click(activity, R.id.btn_finish);
		// Only the server knows the email is taken, so this alert is awaited rather than read
		// right away.
		waitFor(() -> "Error: An account with this email already exists.".equals(alert()));

		String email = newEmail();
		// Only the email changes; both password fields still hold "secret" from the earlier steps.
		type(activity, R.id.et_email, email);
		click(activity, R.id.btn_finish);
		waitFor(() -> screen(activity) instanceof CreateMinyanFragment && activity.getCurrentUserId() > 0);
		assertEquals("Logged in with email: " + email, MinyanApi.getDisplayName(activity));
		// The server stores the registration email as the account's username.
		assertEquals(email, post("get_user_info", MinyanApi.getToken(activity)).getString("username"));
	}

	@Test
	public void forgotPassword() throws Exception {
		String email = newEmail();
		post("register", null, "email", email, "password", "secret");
		MainActivity activity = launch();
		click(activity, R.id.tv_forgotPassword);
		assertTrue(screen(activity) instanceof ForgotPasswordFragment);
		type(activity, R.id.et_email, email);
		type(activity, R.id.et_confirmEmail, email);
		click(activity, R.id.btn_resetMyPassword);
		// A successful reset sends the user back to the sign-in screen before the success alert is
		// read.
		waitFor(() -> screen(activity) instanceof SignInFragment);
		assertEquals("Success: Instructions to reset your password were sent to " + email + ".", alert());
	}

	@Test
	public void myAccount() throws Exception {
		String email = newEmail();
		// The token comes from the register reply's data and is reused below, both to seed the app
		// and to query the server directly.
		String token = post("register", null, "email", email, "password", "secret").getString("token");
		// The names are set on the server before launch, so the account screen can only show them
		// by fetching them.
		post("update_user", token, "user[first_name]", "Moshe", "user[last_name]", "Levi");
		// signed in before the app starts
		MinyanApi.saveToken(RuntimeEnvironment.getApplication(), token);
		MinyanApi.saveDisplayNameAndLogin(RuntimeEnvironment.getApplication(), "Logged in with email: " + email, true);
		MainActivity activity = launch();
		waitFor(() -> screen(activity) instanceof CreateMinyanFragment);

		// Drawer position 4 is where this test expects the account screen, the one with
		// et_firstName.
		openDrawerItem(activity, 4);
		// The name fields fill in only after the user info reply, so the test waits on the field's
		// text.
		waitFor(() -> "Moshe".equals(this.<TextView>find(activity, R.id.et_firstName).getText().toString()));
		assertEquals("Levi", this.<TextView>find(activity, R.id.et_lastName).getText().toString());
		assertEquals("Logged in with email: " + email, this.<TextView>find(activity, R.id.tv_loggedInAs).getText().toString());

		type(activity, R.id.et_firstName, "");
		click(activity, R.id.btn_save);
		// With an empty first name, the first-name error is shown before the certification one, so
		// the checks run in that order.
		assertEquals("Error: A first name is required to use Ad Hoc Minyan.", alert());
		type(activity, R.id.et_firstName, "Aharon");
		click(activity, R.id.btn_save);
		assertEquals("Error: You must certify that you are Jewish, male and 13 or older to use Ad Hoc Minyan.", alert());
		click(activity, R.id.cb_jewish);
		click(activity, R.id.cb_male);
		// All three certification boxes must be ticked before the save goes through.
		click(activity, R.id.cb_thirteenOrOlder);
		click(activity, R.id.btn_save);
		waitFor(() -> screen(activity) instanceof CreateMinyanFragment);
		assertTrue(activity.isCertified());
		// The new first name is read back from the server to prove the save reached it, not just
		// the local screen.
		assertEquals("Aharon", post("get_user_info", token).getString("first_name"));

		openDrawerItem(activity, 4);
		waitFor(() -> "Aharon".equals(this.<TextView>find(activity, R.id.et_firstName).getText().toString()));
		click(activity, R.id.btn_logout);
		waitFor(() -> screen(activity) instanceof SignInFragment);
		assertFalse(activity.isLoggedIn());
		assertNull(MinyanApi.getToken(activity));
		// After logout the server rejects the old token, and error() returns its "error" field.
		assertEquals("Invalid token", error("get_user_info", token));
	}

	static String newEmail() {
		// nanoTime keeps each address distinct. The one server instance is shared by every test in
		// the run, so a fixed address would already be registered.
		return "user" + System.nanoTime() + "@example.org";
	}

	static BaseTabFragment screen(MainActivity activity) {
		return activity.getFragment(R.id.container_center);
	}

	@SuppressWarnings("unchecked")
	<T extends View> T find(MainActivity activity, int id) {
		return (T) screen(activity).getView().findViewById(id);
	}

	void type(MainActivity activity, int id, String text) {
		this.<EditText>find(activity, id).setText(text);
	}

	void click(MainActivity activity, int id) {
		// Idling after the click runs work posted to the main thread. Replies from the server
		// still need waitFor.
		find(activity, id).performClick();
		idle();
	}

	static void openDrawerItem(MainActivity activity, int position) {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		// Passes a null view and uses the position as the row id.
		drawer.performItemClick(null, position, position);
		idle();
	}

	/** "title: message" of the latest alert shown, progress dialogs left out. */
	static String alert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back. Example: an error alert followed by a progress dialog
		// still yields the error alert. Returns null if no alert was ever shown.
		for (int i = shown.size() - 1; i >= 0; i--) {
			// ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly.
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return shadowOf((AlertDialog) shown.get(i)).getTitle() + ": " + shadowOf((AlertDialog) shown.get(i)).getMessage();
			}
		}
		return null;
	}

	/** Sends an API action to the stand-in server directly (set-up and checks); returns the reply's data. */
	static JSONObject post(String action, String token, String... fields) throws Exception {
		JSONObject reply = reply(action, token, fields);
		// optJSONObject gives null when the reply has no "data" object, as on an error reply.
		return reply.optJSONObject("data");
	}

	static String error(String action, String token) throws Exception {
		// optString returns "" when the reply has no "error" field.
		return reply(action, token).optString("error");
	}

	private static JSONObject reply(String action, String token, String... fields) throws Exception {
		StringBuilder form = new StringBuilder(token == null ? "" : "_token=" + token);
		for (int i = 0; i < fields.length; i += 2) {
			form.append('&').append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/" + action).openConnection();
		// Enabling output makes HttpURLConnection send a POST with the form as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an HTTP error status, so a failing request fails
		// the test rather than returning a reply.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}

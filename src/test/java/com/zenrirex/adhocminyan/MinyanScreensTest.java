/*
 * Drives the minyan screens end to end. The helpers create accounts, minyanim, attendance and chat
 * messages by POSTing straight to the server. A test then logs the app in with one of those tokens
 * and walks it through the drawer, reading results from fragment fields (minyanList, minyanInfo,
 * items) through waitFor and from the laid-out views. Server changes made after a screen is open
 * appear only once advance() moves the main looper's clock to that screen's next refresh. Each
 * test places its minyanim at its own latitude (10, 20, 30 or 40) with longitude -74.
 */
package com.zenrirex.adhocminyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zenrirex.adhocminyan.api.MinyanApi;
import com.zenrirex.util.DateFormats;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The lists, the details with RSVP and the chat, from MainActivity's drawer against minyanim the stand-in server holds. */
public class MinyanScreensTest extends AppHarness {

	/** POSTs fields (name, value, ...) to the stand-in server as another client; returns the reply's data. */
	static Object post(String action, String... fields) throws Exception {
		// The connection is opened outside the app, so these calls leave the app's saved token and
		// preferences alone.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/" + action).openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		// fields are read as name/value pairs, so an odd count would index past the end. Each pair
		// is URL-encoded and prefixed with '&', so ("a", "1", "b", "2") builds "&a=1&b=2".
		for (int i = 0; i < fields.length; i += 2) {
			body.append('&').append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			// substring(1) drops the leading '&' and sends "a=1&b=2". Every caller passes at least
			// one pair, since substring(1) on an empty body would throw.
			out.write(body.substring(1).getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply body is decoded as UTF-8 and parsed as a single JSON object.
		JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// isNull is true both for a missing "error" key and for a JSON null, so either one counts
		// as success. On failure, the whole reply becomes the assertion message.
		assertTrue(reply.toString(), reply.isNull("error"));
		// Callers cast this to what their action returns: a JSONObject for register and for
		// post_adhoc_minyan.
		return reply.get("data");
	}

	static String register() throws Exception {
		// System.nanoTime() makes each email unique, so every call creates a new account and
		// returns its token.
		return ((JSONObject) post("register", "email", "u" + System.nanoTime() + "@x.org", "password", "pw")).getString("token");
	}

	/** A minyan by the token's user, 3 confirmed 1 present, at lat/lng, minutes from now. */
	static int minyan(String token, double lat, int minutes, String... fields) throws Exception {
		// Longitude is fixed at -74, and the time is now plus minutes. For example, minutes -120
		// gives now minus 7,200,000 ms, and the L keeps that product in long arithmetic.
		List<String> all = new ArrayList<>(List.of("_token", token, "minyan[latitude]", "" + lat, "minyan[longitude]", "-74", "minyan[confirmed]", "3",
				"minyan[present]", "1", "km", "5", "minyan[time]", DateFormats.dateTimeFormat.format(new Date(System.currentTimeMillis() + minutes * 60000L))));
		// Extra fields follow the defaults as further name/value pairs.
		all.addAll(List.of(fields));
		return ((JSONObject) post("post_adhoc_minyan", all.toArray(new String[0]))).getInt("id");
	}

	/** Saves a new account's token as the app's login, then starts MainActivity and waits for the user. */
	static MainActivity startLoggedIn(String token) throws Exception {
		// Both values are stored before launch(), so MainActivity starts already logged in rather
		// than on Sign In.
		MinyanApi.saveToken(RuntimeEnvironment.getApplication(), token);
		MinyanApi.saveDisplayNameAndLogin(RuntimeEnvironment.getApplication(), "me", true);
		MainActivity a = launch();
		// Returns only once the app has resolved the logged-in user's id, so later steps can rely
		// on it.
		waitFor(() -> a.getCurrentUserId() != 0);
		return a;
	}

	static <T> T drawer(MainActivity a, int row) {
		// The shadow clicks the row by position. idle() lets the fragment change run before the
		// center container is read.
		shadowOf((ListView) a.findViewById(R.id.left_drawer)).performItemClick(row);
		idle();
		// The cast is unchecked: T is whatever the caller's variable declares, so a wrong type
		// fails with a ClassCastException at that assignment.
		return (T) a.getFragment(R.id.container_center);
	}

	/** lets the clock run (refresh ticks) */
	static void advance(int millis) {
		// Runs every main-looper task that falls due within millis of clock time. The tests pass
		// 10000 to reach a screen's next refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** lays the screen out, as a frame would: lists build their rows */
	static void layout(MainActivity a) {
		View root = a.getWindow().getDecorView();
		// The screen is measured and laid out at 480 by 800 pixels so that each ListView creates
		// its row views. Row views such as tv_name exist only after this.
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Nearby Minyanim at lat + 0.01 (0.69 miles north of the minyan at lat), then its row. */
	static MinyanDetailsFragment openNearby(MainActivity a, double lat) throws Exception {
		// The list opens before any location is set, so it starts out waiting for a fix.
		MinyanListFragment list = drawer(a, 1);
		// 0.01 degrees of latitude is about 1.11 km, which is the .69 miles the rows show.
		setLocation(lat + 0.01, -74);
		waitFor(() -> list.minyanList != null);
		// Row 0 is the minyan the test created at lat.
		shadowOf(list.listView).performItemClick(0);
		waitFor(() -> a.getFragment(R.id.container_center) instanceof MinyanDetailsFragment);
		return (MinyanDetailsFragment) a.getFragment(R.id.container_center);
	}

	static String text(MainActivity a, int id) {
		// Reads the first view with this id that findViewById finds; when several list rows exist,
		// that is the first match.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * With a fresh account, the nearby list shows the wait for a location, then an empty result at
	 * 10.01, then a minyan by another account once the next refresh runs.
	 */
	@Test
	public void nearbyMinyanimWaitRefreshAndOpenOne() throws Exception {
		MainActivity a = startLoggedIn(register());
		MinyanListFragment list = drawer(a, 1);
		assertTrue(visibleTexts(a).contains("Waiting for location…"));
		setLocation(10.01, -74);
		waitFor(() -> list.minyanList != null);
		// No minyan exists yet near 10.01, so the first load comes back empty.
		assertTrue(visibleTexts(a).contains("No minyanim found"));

		// a minyan formed nearby shows on the next tick
		Date time = new Date();
		// minutes 0 starts the minyan now. It belongs to another account and sits 0.01 degrees
		// south of the user.
		minyan(register(), 10.0, 0, "minyan[google_place][name]", "Shul A", "minyan[google_place][vicinity]", "1 Main St");
		advance(10000);
		waitFor(() -> list.minyanList.size() == 1);
		layout(a);
		assertEquals("Shul A", text(a, R.id.tv_name));
		assertEquals("1 Main St", text(a, R.id.tv_name2));
		// time is taken just before the post with minutes 0, so both format to the same short
		// time.
		assertEquals(DateFormats.shortTimeFormat.format(time), text(a, R.id.tv_time));
		// The "3 confirmed" text and the confirm_3 image both come from the 3 confirmed that
		// minyan() sets.
		assertEquals("3 confirmed", text(a, R.id.tv_confirmed));
		assertEquals(".69 miles", text(a, R.id.tv_distance));
		assertEquals(R.drawable.confirm_3, shadowOf(((ImageView) a.findViewById(R.id.iv_clap_confirmed)).getDrawable()).getCreatedFromResId());

		// Tapping the row opens its details, whose first address line shows the place name.
		shadowOf(list.listView).performItemClick(0);
		waitFor(() -> a.getFragment(R.id.container_center) instanceof MinyanDetailsFragment);
		assertEquals("Shul A", text(a, R.id.tv_address1));
	}

	/**
	 * Drawer row 2 must list only this user's upcoming minyan, leaving out the past one and
	 * another account's. Row 3 must list the past one without the upcoming one.
	 */
	@Test
	public void myScheduledAndPastMinyanim() throws Exception {
		String me = register();
		// The minyanim are created before the app starts, 60 minutes ahead and 120 minutes back,
		// so the first list load already holds them.
		minyan(me, 20.0, 60, "minyan[google_place][name]", "Mine soon");
		minyan(me, 20.0, -120, "minyan[google_place][name]", "Mine past");
		minyan(register(), 20.0, 60, "minyan[google_place][name]", "Not mine");
		MainActivity a = startLoggedIn(me);

		MinyanListFragment scheduled = drawer(a, 2);
		waitFor(() -> scheduled.minyanList != null);
		layout(a);
		assertEquals("My Scheduled Minyanim", a.getTitle().toString());
		assertTrue(visibleTexts(a).contains("Mine soon"));
		assertFalse(visibleTexts(a).contains("Mine past") || visibleTexts(a).contains("Not mine"));

		MinyanListFragment past = drawer(a, 3);
		waitFor(() -> past.minyanList != null);
		layout(a);
		assertTrue(visibleTexts(a).contains("Mine past"));
		assertFalse(visibleTexts(a).contains("Mine soon"));
		// a past minyan shows no RSVP controls
		shadowOf(past.listView).performItemClick(0);
		waitFor(() -> a.getFragment(R.id.container_center) instanceof MinyanDetailsFragment);
		assertFalse(a.findViewById(R.id.layout_buttons).isShown());
	}

	/**
	 * A minyan by another account is opened from the nearby list. The user confirms for three,
	 * marks them present and cancels; two other accounts then raise the count to ten, and the
	 * navigate, siddur and chat buttons are checked.
	 */
	@Test
	public void minyanDetailsRsvpNavigateSiddurAndChat() throws Exception {
		// directions is a single space, and the check below expects tv_directions to be hidden for
		// it.
		minyan(register(), 30.0, 0, "minyan[address]", "12 Main St", "minyan[aptsuite]", "Apt 3", "minyan[city]", "Town",
				"minyan[state]", "NY", "minyan[landmarks]", "Blue door", "minyan[directions]", " ", "minyan[nusach]", "chabad");
		MainActivity a = startLoggedIn(register());
		MinyanDetailsFragment d = openNearby(a, 30.0);
		layout(a);
		// address and aptsuite are joined with ", ", and so are city and state on the next line.
		assertEquals("12 Main St, Apt 3", text(a, R.id.tv_address1));
		assertEquals("Town, NY", text(a, R.id.tv_address2));
		assertFalse(a.findViewById(R.id.tv_directions).isShown());
		assertEquals("Blue door", text(a, R.id.tv_landmarks));
		assertEquals("Waiting for a minyan", text(a, R.id.tv_waiting));
		assertEquals("3 confirmed 1 present", text(a, R.id.tv_confirmed_present));
		assertTrue(visibleTexts(a).contains("12 Main St")); // the map's marker
		assertTrue(visibleTexts(a).contains("Requested by"));
		assertTrue(visibleTexts(a).stream().anyMatch(t -> t.endsWith(" +2 (Chabad)")));

		// Two plus clicks show "2 men", yet submitting yields userConfirmed 3, so the user is
		// counted on top of the men added.
		a.findViewById(R.id.btn_plus).performClick();
		a.findViewById(R.id.btn_plus).performClick();
		assertEquals("2 men", text(a, R.id.tv_withMe));
		a.findViewById(R.id.btn_willBeThere_submit).performClick();
		waitFor(() -> d.minyanInfo.userConfirmed == 3);
		layout(a);
		// The creator's 3 plus the user's 3 gives 6 confirmed, while present stays at 1.
		assertEquals("6 confirmed 1 present", text(a, R.id.tv_confirmed_present));
		assertTrue(visibleTexts(a).contains("Accepted Request"));
		assertEquals("We're here", text(a, R.id.btn_imHere));
		assertFalse(a.findViewById(R.id.layout_will_be_there).isShown());

		a.findViewById(R.id.btn_imHere).performClick();
		// Present now counts the same 3 the user confirmed.
		waitFor(() -> d.minyanInfo.userPresent == 3);
		layout(a);
		assertTrue(visibleTexts(a).contains("Present"));
		assertFalse(a.findViewById(R.id.btn_imHere).isShown());

		a.findViewById(R.id.btn_cantMakeIt).performClick();
		// Cancelling returns userConfirmed to 0, so the confirmed total falls back to the
		// creator's 3.
		waitFor(() -> d.minyanInfo.userConfirmed == 0);
		assertTrue(a.findViewById(R.id.btn_willBeThere_submit).isShown());
		assertFalse(a.findViewById(R.id.btn_cantMakeIt).isShown());

		// someone else brings six: nine still wait for a tenth, who the next tick shows
		post("post_adhoc_minyan_attending", "_token", register(), "minyan_id", "" + d.minyanInfo.id, "confirmed", "6", "present", "0");
		advance(10000);
		// The creator's 3 plus the 6 makes 9, one short of ten, so the waiting text stays.
		waitFor(() -> text(a, R.id.tv_confirmed_present).equals("9 confirmed 1 present"));
		assertEquals("Waiting for a minyan", text(a, R.id.tv_waiting));
		// One more confirmed makes 10, and after the next refresh the waiting text turns to
		// "Minyan confirmed!".
		post("post_adhoc_minyan_attending", "_token", register(), "minyan_id", "" + d.minyanInfo.id, "confirmed", "1", "present", "0");
		advance(10000);
		waitFor(() -> text(a, R.id.tv_waiting).equals("Minyan confirmed!"));

		// a device app that views geo: and https: links
		ComponentName viewer = new ComponentName("org.viewer", "org.viewer.View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("geo");
		filter.addDataScheme("https");
		// Registering an activity with this filter gives the geo: and https: intents a target, so
		// the intents the buttons start can be read back.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		a.findViewById(R.id.btn_navigate).performClick();
		// Both coordinates are formatted with six decimals. In q the comma between them is encoded
		// as %2C, and z=13 follows.
		assertEquals("geo:30.000000,-74.000000?q=30.000000%2C-74.000000&z=13", shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.btn_download_siddur).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));

		a.findViewById(R.id.btn_chat).performClick();
		idle();
		assertTrue(a.getFragment(R.id.container_center) instanceof ChatFragment);
	}

	/**
	 * Another account's message is already on the server when the chat opens. The user then sends
	 * once by button and once by the keyboard's send action, a blank message is held back, and a
	 * later message by the creator arrives on refresh.
	 */
	@Test
	public void chatLoadSendRefreshAndCopy() throws Exception {
		String creator = register();
		int id = minyan(creator, 40.0, 0);
		// The message is posted before the app starts, so the first chat load holds one item.
		post("send_ad_hoc_minyan_chat", "_token", creator, "ad_hoc_minyan_id", "" + id, "message", "Shalom");
		MainActivity a = startLoggedIn(register());
		openNearby(a, 40.0);
		a.findViewById(R.id.btn_chat).performClick();
		idle();
		ChatFragment chat = (ChatFragment) a.getFragment(R.id.container_center);
		waitFor(() -> chat.items != null);

		chat.messageInput.setText("hello");
		a.findViewById(R.id.btn_send).performClick();
		// Each sent message adds one item: 2 after the button and 3 after IME_ACTION_SEND.
		waitFor(() -> chat.items.size() == 2);
		chat.messageInput.setText("again");
		chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> chat.items.size() == 3);
		chat.messageInput.setText("  ");
		a.findViewById(R.id.btn_send).performClick();
		// Text made only of spaces is not sent, and the input keeps it.
		assertEquals("  ", chat.messageInput.getText().toString());
		post("send_ad_hoc_minyan_chat", "_token", creator, "ad_hoc_minyan_id", "" + id, "message", "Later");
		advance(10000);
		// The creator's new message arrives with the next refresh as the fourth item.
		waitFor(() -> chat.items.size() == 4);
		layout(a);

		// oldest at the top, mine on the right
		LinearLayout mine = (LinearLayout) chat.listView.getChildAt(1);
		assertEquals("Shalom", ((TextView) chat.listView.getChildAt(0).findViewById(R.id.tv_message)).getText().toString());
		assertEquals("hello", ((TextView) mine.findViewById(R.id.tv_message)).getText().toString());
		assertEquals("Later", ((TextView) chat.listView.getChildAt(3).findViewById(R.id.tv_message)).getText().toString());
		// Only the horizontal bits of the row's gravity are compared, so vertical gravity does not
		// matter.
		assertEquals(Gravity.RIGHT, mine.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		mine.performLongClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("Copy Text", popup.getMenu().getItem(0).getTitle().toString());
		// The menu item is fired through the popup's listener, which copies the long-pressed row's
		// text, "hello", to the clipboard.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}

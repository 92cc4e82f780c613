/*
 * Checks single rules of the minyan details and chat screens without the server, feeding them
 * MinyanInfo built from short JSON. Adapters get fragments that are made with new and handed the
 * activity through their activity field rather than being added to it. Only the RSVP test puts its
 * fragment on screen through showFragment.
 */
package com.zenrirex.adhocminyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrirex.adhocminyan.types.MinyanInfo;
import com.zenrirex.adhocminyan.types.RBChatItem;
import com.zenrirex.app.TransitionOptions;
import com.zenrirex.widget.AutoImageButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the details and chat screens rest on: RSVP controls, chat rows, attendee rows, the send button's press. */
public class DetailsAndChatRulesTest extends AppHarness {

	static MinyanInfo minyan(String json) throws Exception {
		// Wraps the given fields in a fixed base: id 1, a position, a far-future time, nusach
		// sefard and requester 5. A key given again, such as nusach below, is read with its later
		// value, as the CHABAD check shows.
		return new MinyanInfo(new JSONObject("{id: 1, latitude: 1, longitude: 2, time: '2100-01-01 10:00:00', nusach: 'sefard', "
				+ "requester: {id: 5, username: 'req@x.org'}, " + json + "}"));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rsvpControlsHideWhenCancelledAndSayImHereForOne() throws Exception {
		MainActivity a = launch();
		Bundle args = new Bundle();
		// The fragment reads its MinyanInfo from this argument key.
		args.putParcelable("ARG_KEY_MINYAN_INFO", minyan("cancelled: 1, user_confirmed: 2"));
		a.showFragment(R.id.container_center, MinyanDetailsFragment.class, args, new TransitionOptions());
		idle();
		MinyanDetailsFragment d = (MinyanDetailsFragment) a.getFragment(R.id.container_center);
		// A cancelled minyan hides the RSVP buttons even though the user has confirmed.
		assertEquals(View.GONE, a.findViewById(R.id.layout_buttons).getVisibility());

		d.minyanInfo = minyan("user_confirmed: 1");
		// Replaces the info and calls updateViews directly instead of showing the fragment again.
		d.updateViews();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_buttons).getVisibility());
		assertEquals("I'm here", ((TextView) a.findViewById(R.id.btn_imHere)).getText().toString());
	}

	@Test
	public void chatRowsReversedOnTheirSideAndTintedOnlyForTheCreator() throws Exception {
		MainActivity a = launch();
		// Makes 7 the current user, so the message from user '7' counts as the user's own.
		a.setUser(7, null, null, null);
		ChatFragment chat = new ChatFragment();
		chat.activity = a;
		chat.minyanInfo = minyan("creator_id: 5");
		// The array lists the newest message first, while adapter position 0 is the oldest, so the
		// adapter shows the items in reverse.
		chat.items = RBChatItem.fromArray(new JSONArray("[{user_id: '7', message: 'newest', time: '2100-01-01 10:01:00'}, "
				+ "{user_id: '5', message: 'oldest', first_name: 'Avi', time: '2100-01-01 10:00:00'}]"));
		ChatAdapter adapter = new ChatAdapter(chat);
		ListView parent = new ListView(a);

		LinearLayout row = (LinearLayout) adapter.getView(0, null, parent);
		assertEquals("oldest", text(row, R.id.tv_message));
		assertEquals("Avi", text(row, R.id.tv_name));
		assertEquals(Gravity.LEFT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// The sender, 5, is the minyan's creator_id, so this row's background is tinted.
		assertTrue(row.getBackground().getCurrent().getColorFilter() != null);

		// the same row recycled for my own message
		row = (LinearLayout) adapter.getView(1, row, parent);
		assertEquals("newest", text(row, R.id.tv_message));
		assertEquals(Gravity.RIGHT, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// The user's own message is not from the creator, so the recycled row loses its tint.
		assertNull(row.getBackground().getCurrent().getColorFilter());
	}

	@Test
	public void attendeeRowsShowStatusNameAndTheRequestersNusach() throws Exception {
		MainActivity a = launch();
		MinyanDetailsFragment d = new MinyanDetailsFragment();
		d.activity = a;
		d.minyanInfo = minyan("nusach: 'CHABAD', attendees: [{username: 'p@x.org', last_name: 'Levi', confirmed: 2, present: 2}, "
				+ "{username: 'c@x.org', confirmed: 1}]");
		UserListAdapter adapter = new UserListAdapter(d);
		ListView parent = new ListView(a);
		// Three rows: the requester first, then the two attendees.
		assertEquals(3, adapter.getCount());

		View row = adapter.getView(0, null, parent);
		assertEquals("Requested by", text(row, R.id.tv_status));
		// The requester row adds the nusach in parentheses, with the case changed from CHABAD to
		// Chabad.
		assertEquals("req@x.org (Chabad)", text(row, R.id.tv_name));
		row = adapter.getView(1, row, parent);
		assertEquals("Present", text(row, R.id.tv_status));
		// A last name is shown when given, and confirmed 2 adds "+1". present 2 makes the status
		// "Present".
		assertEquals("Levi +1", text(row, R.id.tv_name));
		row = adapter.getView(2, row, parent);
		assertEquals("Accepted Request", text(row, R.id.tv_status));
		// With no last name the row shows the username, and confirmed 1 with no present field
		// reads "Accepted Request".
		assertEquals("c@x.org", text(row, R.id.tv_name));

		// an unknown nusach reads as the first one
		d.minyanInfo.nusach = "other";
		// The cached row is not passed in, so the adapter builds a new view.
		assertEquals("req@x.org (Ashkenaz)", text(adapter.getView(0, null, parent), R.id.tv_name));
	}

	@Test
	public void sendButtonWithoutABackgroundTintsItsImageWhilePressed() {
		AutoImageButton button = new AutoImageButton(RuntimeEnvironment.getApplication());
		button.setImageResource(R.drawable.ic_send);
		button.setBackground(null);
		button.setPressed(true);
		// With no background, pressing the button sets a color filter on its image drawable, and
		// releasing it clears the filter.
		assertNotNull(button.getDrawable().getColorFilter());
		button.setPressed(false);
		assertNull(button.getDrawable().getColorFilter());
	}
}

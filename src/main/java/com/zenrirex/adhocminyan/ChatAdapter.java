/*
 * Turns the chat messages in the owning ChatFragment's items list into rows for a list view,
 * mapping positions in reverse order. getView reuses or inflates an item_chat row. It aligns the
 * row right for the current user and left for others, shows a clock time for today's messages and
 * a date otherwise, and tints rows written by the minyan's creator. Counts and lookups read
 * parent.items live, so the adapter must be notified after that list is replaced.
 */
package com.zenrirex.adhocminyan;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrirex.util.DateFormats;
import com.zenrirex.adhocminyan.types.RBChatItem;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class ChatAdapter extends BaseAdapter {
	@Override
	public Object getItem(int position) {
		return getChatItem(position);
	}

	final ChatFragment parent;
	/**
	 * Multiplies red by 200/255 and leaves green and blue unchanged, adding nothing; a white pixel
	 * (255,255,255) becomes (200,255,255), a light cyan tint.
	 */
	private LightingColorFilter tintFilter = new LightingColorFilter(Color.argb(0, 200, 255, 255), 0);

	public ChatAdapter(ChatFragment parent) {
		this.parent = parent;
	}
	@Override
	public int getCount() {
		return parent.items.size();
	}

	/**
	 * Reverses the order: with 3 items, position 0 returns items.get(2) and position 2 returns
	 * items.get(0). Any code turning a list position into a message must go through here.
	 */
	public RBChatItem getChatItem(int position) {
		return parent.items.get(getCount() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.activity).inflate(R.layout.item_chat, parentGroup, false);
		}

		TextView message = (TextView) convertView.findViewById(R.id.tv_message);
		TextView time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);

		LinearLayout root = (LinearLayout) convertView.findViewById(R.id.layout_chatRoot);

		RBChatItem item = getChatItem(position);
		if (Integer.valueOf(item.userId) == parent.activity.getCurrentUserId()) {
			root.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			root.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		message.setText(item.message);

		String fullName = "";
		if (item.firstName != null && item.firstName.length() > 0) {
			fullName += item.firstName;
		}
		if (item.lastName != null && item.lastName.length() > 0) {
			// Only a last name gives a leading space, which trim removes; with neither part the
			// name is empty.
			fullName += " " + item.lastName;
		}
		fullName = fullName.trim();
		name.setText(fullName);
		try {
			final Date date = DateFormats.dateTimeFormat.parse(item.time);
			final Calendar today = Calendar.getInstance();
			final Calendar parsed = Calendar.getInstance();
			parsed.setTime(date);
			// Compares year, month and day in the device's default time zone, so a message from
			// earlier today shows a short time and one from yesterday a medium date.
			if (parsed.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& parsed.get(Calendar.MONTH) ==  today.get(Calendar.MONTH)
					&& parsed.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
				time.setText(DateFormats.shortTimeFormat.format(date));
			} else {
				time.setText(DateFormats.mediumDateFormat.format(date));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (Integer.valueOf(item.userId) == parent.minyanInfo.creatorId) {
			// mutate gives this row its own drawable state, so the filter does not tint other
			// views sharing the same background.
			Drawable d = convertView.getBackground().mutate();
			d.setColorFilter(tintFilter);
			convertView.setBackgroundDrawable(d);
		} else {
			convertView.setBackgroundResource(R.drawable.whitebutton);
		}

		return convertView;
	}



}

/*
 * Backs the time list with the dates SelectTimeFragment builds. The item id is the position, and
 * getItem and getDateAt read the same list. Each row shows its date in the short time format.
 */
package com.zenrirex.adhocminyan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenrirex.util.DateFormats;
import com.zenrirex.widget.AutoFitTextView;

import java.util.ArrayList;
import java.util.Date;

class TimeAdapter extends BaseAdapter {
	final SelectTimeFragment owner;

	private ArrayList<Date> dates;

	@Override
	public Object getItem(int position) {
		return getDateAt(position);
	}

	/**
	 * The raw type accepts any list without checking. getDateAt casts to Date, so the list must
	 * hold only Dates. The list is kept by reference, not copied.
	 */
	public TimeAdapter(SelectTimeFragment fragment, @SuppressWarnings("rawtypes") ArrayList dates) {
		this.owner = fragment;
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	public Date getDateAt(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a row only when no recycled view is given. Otherwise the old row is reused
			// and its text overwritten.
			convertView = LayoutInflater.from(owner.activity).inflate(R.layout.item_time, parent, false);
		}
		AutoFitTextView textView1 = (AutoFitTextView) convertView.findViewById(R.id.textView1);
		textView1.setText(DateFormats.shortTimeFormat.format(getDateAt(position)));
		return convertView;
	}

}

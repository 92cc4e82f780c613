/*
 * Offers five upcoming quarter-hour start times in a list. Picking one goes on to location
 * selection through TimeItemClickListener, and cancel goes back through CancelClickListener.
 * populateTimes builds the dates once when the content is ready and shares them through
 * timeAdapter, which the click listener reads.
 */
package com.zenrirex.adhocminyan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenrirex.util.Logger;
import com.zenrirex.app.ReadyInfo;
import com.zenrirex.widget.AutoButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectTimeFragment extends BaseMinyanFragment {
	private ListView listView;

	private AutoButton cancelButton;

	TimeAdapter timeAdapter;

	@Override
	public String getTitle(Context context) {
		return context.getString(R.string.select_time);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_select_time, container, false);

		return v;
	}

	@Override
	public void onContentReady(Bundle savedInstanceState, ReadyInfo info) {
		super.onContentReady(savedInstanceState, info);

		// Get references to UI elements
		listView = findView(R.id.listView1);
		cancelButton = findView(R.id.btn_cancel);

		// Set button listeners
		CancelClickListener listener = new CancelClickListener(this);
		cancelButton.setOnClickListener(listener);

		listView.setOnItemClickListener(new TimeItemClickListener(this));

		// Populate content
		populateTimes();
	}

	private void populateTimes() {
		// Example: at 9:52 the search starts at 10:02 and gives 10:15, 10:30, 10:45, 11:00 and
		// 11:15. At 10:05 the start, 10:15, is already on a quarter and is included.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 10);
		ArrayList<Date> dates = new ArrayList<Date>(5);
		while (dates.size() < 5) {
			// Only the minute is aligned. Seconds and milliseconds carry over from the current
			// time.
			while (c.get(Calendar.MINUTE) % 15 != 0) {
				c.add(Calendar.MINUTE, 1);
			}

			dates.add(c.getTime());
			// Steps off the quarter just added, so the inner loop finds the next one instead of
			// adding the same time again.
			c.add(Calendar.MINUTE, 1);
		}
		Logger.debug(dates.toString());
		timeAdapter = new TimeAdapter(this, dates);
		listView.setAdapter(timeAdapter);
	}

}

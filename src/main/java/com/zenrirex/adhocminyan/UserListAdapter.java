/*
 * Feeds the details list: row 0 is the requester, followed by each attendee, all read from the
 * owner's current minyanInfo so a replaced minyan appears after invalidation. Each row shows a
 * status label and a display name with companions added, and the requester row also shows the
 * nusach.
 */
package com.zenrirex.adhocminyan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrirex.adhocminyan.types.RBUser;

import java.util.Arrays;
import java.util.Locale;

class UserListAdapter extends BaseAdapter {
	
	final MinyanDetailsFragment owner;
	
	public UserListAdapter(MinyanDetailsFragment owner) { 
		this.owner = owner;
	}
	
	@Override
	public int getCount() {
		// One extra row for the requester, so an empty attendee list still gives one row.
		return owner.minyanInfo.attendees.size() + 1;
	}
	
	@Override 
	public Object getItem(int position) { 
		return getUser(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public RBUser getUser(int position) { 
		if (position == 0) { 
			return owner.minyanInfo.requester;
		}
		// Attendee rows are shifted by one: position 3 returns attendee index 2.
		return owner.minyanInfo.attendees.get(position - 1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(owner.activity);
			view = inflater.inflate(R.layout.item_user, parent, false);
		}
		
		ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView status = (TextView) view.findViewById(R.id.tv_status);
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		
		RBUser user = getUser(position);
		
		if(position == 0) {
			status.setText("Requested by");
		} else if(user.present >= 1) {
			status.setText("Present");
		} else if(user.confirmed >= 1) {
			status.setText("Accepted Request");
		} else {
			status.setText("");
		}
		
		String text = "";
		if (user.firstName != null && user.firstName.length() > 0) { 
			text += user.firstName;
		}
		if (user.lastName != null && user.lastName.length() > 0) { 
			text += " " + user.lastName;
		}
		// A last name alone gives " Lee", which the trim below cleans; with neither name set, the
		// user name is used.
		if (text.length() == 0) { 
			text = user.userName;
		}
		
		
		if (user.confirmed > 1) { 
			// confirmed includes the user, so confirmed 3 appends " +2".
			text += " +" + (user.confirmed - 1);
		}
		text = text.trim();
		
		// add nusach for the requester
		if(position == 0) {
			// The nusach key is matched case-insensitively against Constants.NUSACH_KEYS; an
			// unknown key (index -1) clamps to 0, and an index past the end of R.array.nusach
			// clamps to its last entry, so the label lookup stays in range.
			int nusachPosition = Math.min(Math.max(Arrays.asList(Constants.NUSACH_KEYS)
					.indexOf(owner.minyanInfo.nusach.toLowerCase(Locale.US)), 0), 
					owner.activity.getResources().getStringArray(
							R.array.nusach).length - 1);
			text = text + " (" + owner.activity.getResources().getStringArray(
							R.array.nusach)[nusachPosition] + ")";
		}
		
		name.setText(text);		
		return view;
	}
}

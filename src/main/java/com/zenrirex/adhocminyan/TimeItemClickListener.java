/*
 * Starts a new minyan from the chosen time. It builds an empty MinyanInfo, sets only its time from
 * the adapter row and passes it to SelectLocationFragment under the shared argument key.
 */
package com.zenrirex.adhocminyan;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenrirex.adhocminyan.types.MinyanInfo;

class TimeItemClickListener implements AdapterView.OnItemClickListener {
	final SelectTimeFragment owner;

	TimeItemClickListener(SelectTimeFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MinyanInfo info = new MinyanInfo();
		info.time = owner.timeAdapter.getDateAt(position);
		Bundle nextArgs = new Bundle();
		nextArgs.putParcelable("ARG_KEY_MINYAN_INFO", info);
		owner.navigateTo(SelectLocationFragment.class, nextArgs);
	}

}

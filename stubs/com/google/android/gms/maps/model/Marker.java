// Stand-in for Google Maps' Marker (not served by any registry): a marker of the plain map, shown
// as one row of the map's view.
package com.google.android.gms.maps.model;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

public final class Marker {
	private final String id;
	private final TextView row;

	public Marker(String id, TextView row) {
		this.id = id;
		this.row = row;
	}

	public String getId() {
		return id;
	}

	/** The icon is drawn at the start of the marker's row. */
	public void setIcon(BitmapDescriptor icon) {
		row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(row.getResources(), icon.bitmap), null, null, null);
	}
}

// Stand-in for Google Maps' GoogleMap (not served by any registry): a plain map whose view is a
// vertical list with one clickable row per marker (its title). A click on a row calls the
// info-window listener with that marker. As a real map's first showing does, the map's first
// camera change comes from the message queue after the view's first layout: it tells the
// camera-change listener there then, or the first one set later, the current camera position.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	final LinearLayout view;
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f);
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private int markerCount;
	private boolean laidOut, firstChangeTold;

	GoogleMap(Context context) {
		view = new LinearLayout(context) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				if (!laidOut) {
					laidOut = true;
					tellFirstCameraChange();
				}
			}
		};
		view.setOrientation(LinearLayout.VERTICAL);
	}

	/** Removes every marker. */
	public void clear() {
		view.removeAllViews();
	}

	/**
	 * Position and snippet are dropped; only the title is shown.
	 */
	public Marker addMarker(MarkerOptions options) {
		TextView row = new TextView(view.getContext());
		row.setText(options.getTitle());
		final Marker marker = new Marker("m" + markerCount++, row);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		view.addView(row);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		// Unlike a real map, a move tells no camera-change listener.
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** The plain map draws no my-location layer. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
		if (laidOut) {
			tellFirstCameraChange();
		}
	}

	private void tellFirstCameraChange() {
		view.post(new Runnable() {
			@Override
			public void run() {
				if (!firstChangeTold && cameraChangeListener != null) {
					firstChangeTold = true;
					cameraChangeListener.onCameraChange(cameraPosition);
				}
			}
		});
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}
}

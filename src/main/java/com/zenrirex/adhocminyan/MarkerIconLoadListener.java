/*
 * Receives the image loader's result for a place icon and sets it as the icon of the marker that
 * AddMarkerRunnable created. A cancelled load restarts with the minyan's icon URL and this same
 * listener, while start and failure events do nothing.
 */
package com.zenrirex.adhocminyan;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MarkerIconLoadListener implements ImageLoadingListener { 

	final AddMarkerRunnable parent;

	final Marker marker;
	
	MarkerIconLoadListener(AddMarkerRunnable parent, Marker marker) {
		this.parent = parent;
		this.marker = marker;
	}
	
	@Override 
	public void onLoadingStarted(String uri, View v) { }
	
	@Override
	public void onLoadingFailed(String uri, View v, FailReason reason) { }
	
	@Override
	public void onLoadingComplete(String uri, View v, Bitmap image) {
		try { 
			// Any exception while converting or applying the bitmap is dropped, leaving the
			// default marker icon in place.
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(image));
		} catch (Exception e) { }
	}

	@Override
	public void onLoadingCancelled(String uri, View v) {
		// load the icon again
		ImageLoader.getInstance().loadImage(
				parent.fragment.minyanInfo.placeIconUrl, this);
	}
}

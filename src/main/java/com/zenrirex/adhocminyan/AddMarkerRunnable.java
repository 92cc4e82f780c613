/*
 * Draws the minyan's marker on the details map once the map object exists, re-posting itself on
 * the fragment's handler every 10 ms until then. Each run clears the map first, so repeated posts
 * from postMarkerUpdate leave one marker. When the minyan has a place, the marker uses the place
 * name and address, and MarkerIconLoadListener later swaps in the place icon, which loads
 * asynchronously.
 */
package com.zenrirex.adhocminyan;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrirex.util.Logger;

class AddMarkerRunnable implements Runnable {
	
	final MinyanDetailsFragment fragment;
	
	AddMarkerRunnable(MinyanDetailsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override 
	public void run() { 
		if (fragment.mapFragment.getMap() == null) { 
			Logger.debug("FragmentMinyanDetails", "MAP NULL");
			// not ready, try again later
			fragment.handler.postDelayed(this, 10);
			return;
		}
		
		// Clearing before adding keeps a single marker when the runnable is posted again after a
		// data refresh.
		fragment.mapFragment.getMap().clear();
		double latitude = fragment.minyanInfo.latitude; 
		double longitude = fragment.minyanInfo.longitude;
		String title;
		String snippet;
		if (fragment.minyanInfo.hasPlace()) {
			title = fragment.minyanInfo.placeName;
			snippet = fragment.minyanInfo.placeAddress;
		} else {
			// Without a place, the title is built from street number and street, e.g. "12 Main
			// St", and the snippet from city and state.
			title = fragment.minyanInfo.streetNumber + " " + fragment.minyanInfo.street;
			snippet = fragment.minyanInfo.city + ", " + fragment.minyanInfo.state;
		}
		// add a marker
		MarkerOptions markerOptions = new MarkerOptions(); 
		markerOptions.position(new LatLng(latitude, longitude));
		markerOptions.title(title);
		markerOptions.snippet(snippet);
		Marker marker = fragment.mapFragment.getMap().addMarker(markerOptions);
		
		// set marker icon
		if(fragment.minyanInfo.hasPlace()) {
			ImageLoader.getInstance().loadImage(fragment.minyanInfo.placeIconUrl, 
					new MarkerIconLoadListener(this, marker));
		}
	}
}

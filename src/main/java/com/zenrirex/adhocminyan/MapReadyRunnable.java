package com.zenrirex.adhocminyan;

import com.zenrirex.util.Logger;

/**
 * Polls every 10 ms until the map exists, then enables my-location and adds the marker. If
 * handler was nulled by onPause, the retry call fails.
 */
class MapReadyRunnable implements Runnable {
	
	final MinyanDetailsFragment fragment;
	
	final double latitude, longitude;
	
	MapReadyRunnable(MinyanDetailsFragment fragment, double latitude, double longitude) { 
		this.fragment = fragment;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override 
	public void run() { 
		if (fragment.mapFragment.getMap() == null) { 
			Logger.debug("FragmentMinyanDetails", "MAP NULL");
			// not ready, try again later
			fragment.handler.postDelayed(this, 10);
			return;
		} else { 
			Logger.debug("FragmentMinyanDetails", "MAP INIT");
		}
		
		// show my location
		fragment.mapFragment.getMap().setMyLocationEnabled(true);
		
		// move camera
		fragment.mapFragment.getMap().setOnCameraChangeListener(new MapCameraMoveListener(this));
		
		// add a marker
		fragment.postMarkerUpdate();
	}
}

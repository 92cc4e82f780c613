/*
 * One-shot camera listener: on the map's first camera change it jumps to the coordinates held by
 * its MapReadyRunnable at zoom 13.5, then unregisters itself so later pans and zooms by the user
 * are left alone.
 */
package com.zenrirex.adhocminyan;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class MapCameraMoveListener implements OnCameraChangeListener {
	
	final MapReadyRunnable parent;
	
	MapCameraMoveListener(MapReadyRunnable parent) { 
		this.parent = parent;
	}
	
	@Override 
	public void onCameraChange(CameraPosition cameraPosition) {
		CameraUpdate change = CameraUpdateFactory.newLatLngZoom(
				new LatLng(parent.latitude, parent.longitude), 13.5f);
		parent.fragment.mapFragment.getMap().moveCamera(change);
		
		// remove self
		parent.fragment.mapFragment.getMap().setOnCameraChangeListener(null);
	}
}

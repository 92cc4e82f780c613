package com.zenrirex.adhocminyan;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the typed address off the main thread and puts its coordinates into the minyan, then
 * posts the minyan. When nothing is found the minyan keeps the coordinates it had.
 */
class CreateMinyanTask extends AsyncTask<Void, Void, Void> {
	/**
	 * The task writes coordinates into fragment.minyanInfo on the background thread; onPostExecute
	 * then posts that same object from the main thread.
	 */
	final LocationDetailsFragment fragment;
	final String address;
	final String city;
	final String state;
	final String apt;
	final String landmarks;
	final String directions;
	final String nusach;

	/**
	 * The parameter order is address, city, state, apt, which differs from
	 * createMinyanWithDetails.
	 */
	CreateMinyanTask(LocationDetailsFragment fragment, String address, String city, String state,
			String apt, String landmarks, String directions, String nusach) {
		this.fragment = fragment;
		this.address = address;
		this.city = city;
		this.state = state;
		this.apt = apt;
		this.landmarks = landmarks;
		this.directions = directions;
		this.nusach = nusach;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Geocoding blocks on a network lookup, so it runs off the main thread.
		Geocoder geocoder = new Geocoder(fragment.activity);
		try {
			// The query joins address, city and state with ", "; apt, landmarks and directions are
			// not geocoded.
			List<Address> found = geocoder.getFromLocationName(address + ", " + city + ", " + state, 1);
			if (found != null && found.size() > 0) {
				fragment.minyanInfo.latitude = found.get(0).getLatitude();
				fragment.minyanInfo.longitude = found.get(0).getLongitude();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		// Runs on the main thread.
		fragment.createMinyanWithDetails(address, apt, city, state, landmarks, directions, nusach);
	}
}

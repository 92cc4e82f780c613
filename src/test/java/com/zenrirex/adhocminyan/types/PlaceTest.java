/*
 * Checks Place.parseList on two JSON forms, a places search and a venue search selected by the
 * third argument, and that entries without coordinates are dropped in both forms.
 */
package com.zenrirex.adhocminyan.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

	@Test
	public void parsesPlacesAndVenuesSkippingThoseWithoutPosition() throws Exception {
		// the places search's form: vicinity, icon, place_id, reference, geometry.location
		ArrayList<Place> places = Place.parseList(new JSONArray("[{name: 'Shul', vicinity: '1 Main St', icon: 'http://h/i.png',"
				+ " place_id: 'p1', reference: 'r1', geometry: {location: {lat: 40.5, lng: -73.5}}}, {name: 'Nowhere', vicinity: '2 Main St'}]"), true, false);
		// Nowhere has no geometry, so only Shul is kept.
		assertEquals(1, places.size());
		Place place = places.get(0);
		// The five fields are joined with | so that one failing assertion shows them all.
		assertEquals("Shul|1 Main St|http://h/i.png|p1|r1", place.name + "|" + place.address + "|" + place.iconUrl + "|" + place.placeId + "|" + place.reference);
		assertEquals(40.5, place.latitude, 0);
		assertEquals(-73.5, place.longitude, 0);

		// the venue search's form: id, location.address, location.lat/lng; no icon
		ArrayList<Place> venues = Place.parseList(new JSONArray("[{id: 'v1', name: 'Deli', location: {address: '3 Ave', lat: 41.25, lng: -74.25}},"
				+ " {id: 'v2', name: 'No fix', location: {address: '4 Ave'}}]"), true, true);
		// No fix has no lat or lng in its location, so it is dropped.
		assertEquals(1, venues.size());
		Place venue = venues.get(0);
		// In this form, id fills placeId and location.address fills address.
		assertEquals("Deli|3 Ave|v1", venue.name + "|" + venue.address + "|" + venue.placeId);
		assertNull(venue.iconUrl);
		assertEquals(41.25, venue.latitude, 0);
		assertEquals(-74.25, venue.longitude, 0);
	}
}

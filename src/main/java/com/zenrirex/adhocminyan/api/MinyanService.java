package com.zenrirex.adhocminyan.api;

import android.content.Context;

import com.zenrirex.api.ResponseListener;

import java.util.Locale;

/**
 * Static helpers only; it holds no state.
 */
public class MinyanService
{
	/**
	 * Searches places within 1000 m of lat/lng and delivers the result to listener asynchronously.
	 */
	public static void searchLocations(Context context, double lat, double lng, ResponseListener<PlacesResponse> listener) {
		// Locale.US keeps the decimal point a dot, as in VenueSearch.
		String url = String.format(Locale.US, "%s?location=%f,%f&radius=%d", System.getProperty("places.search.url", "https://maps.googleapis.com/maps/api/place/nearbysearch/json"), lat, lng, 1000);
		// When set, the system property places.search.url replaces the default nearby-search
		// endpoint.
		PlacesRequest request = new PlacesRequest(context, url, null);
		request.executeAsync(listener);
	}
}

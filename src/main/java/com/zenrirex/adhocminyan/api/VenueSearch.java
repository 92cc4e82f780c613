/*
 * Builds a venue search GET URL from coordinates and client credentials and runs it
 * asynchronously, delivering a VenueSearchResponse to the listener.
 */
package com.zenrirex.adhocminyan.api;

import android.content.Context;

import com.zenrirex.api.ResponseListener;

import java.util.Locale;

public class VenueSearch
{
	public static void searchVenues(Context context, double lat, double lng, ResponseListener<VenueSearchResponse> listener) {
		// Locale.US keeps a decimal point in %f whatever the device locale is, and %f prints six
		// decimals, so 40.5 becomes 40.500000; the base URL can be replaced through
		// venue.search.url.
		String url = String.format(Locale.US, "%s?ll=%f,%f&client_id=%s&client_secret=%s&v=%s", System.getProperty("venue.search.url", "https://api.foursquare.com/v2/venues/search"), lat, lng, "YOUR_FOURSQUARE_CLIENT_ID", "YOUR_FOURSQUARE_CLIENT_SECRET", "20140505");
		VenueSearchRequest request = new VenueSearchRequest(context, url, null);
		request.executeAsync(listener);
	}
}

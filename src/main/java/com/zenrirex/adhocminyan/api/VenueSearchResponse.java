/*
 * Extracts the venues array from the response object of a venue search reply and keeps that
 * response object so its error detail can be reported.
 */
package com.zenrirex.adhocminyan.api;

import android.content.Context;

import com.mashape.unirest.http.JsonNode;
import com.zenrirex.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenueSearchResponse extends ApiResponse
{
	final VenueSearchRequest request;

	private JSONObject response;
	public JSONArray venues;

	public VenueSearchResponse(VenueSearchRequest request) {
		super(request);
		this.request = request;
	}

	@Override
	public void parse(JsonNode json) {
		if (json != null) {
			response = json.getObject().optJSONObject("response");
			if (response != null) {
				venues = response.optJSONArray("venues");
			}
		}
	}

	@Override
	public boolean hasError() {
		// Success depends only on a venues array being present: an empty array is not an error,
		// but a missing response or venues key is.
		return venues == null;
	}

	@Override
	public String getErrorMessage(Context c) {
		// Without an error detail the base network error message is returned.
		if (response != null && response.optJSONObject("meta") != null && response.optJSONObject("meta").optString("errorDetail", null) != null) {
			return response.optJSONObject("meta").optString("errorDetail");
		}
		return super.getErrorMessage(c);
	}
}

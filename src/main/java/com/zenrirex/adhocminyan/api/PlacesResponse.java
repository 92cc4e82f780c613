/*
 * Copies the top-level fields of a places JSON reply into public fields for callers to read. parse
 * fills them only when a body is present, and hasError counts a reply as successful only when its
 * status is exactly OK.
 */
package com.zenrirex.adhocminyan.api;

import com.mashape.unirest.http.JsonNode;
import com.zenrirex.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesResponse extends ApiResponse
{
	final PlacesRequest request;

	public JSONArray htmlAttributions;
	public JSONArray results;
	public JSONObject result;
	public JSONArray debugInfo;
	public String status;
	public String nextPageToken;

	public PlacesResponse(PlacesRequest request) {
		super(request);
		this.request = request;
	}

	@Override
	public void parse(JsonNode json) {
		if (json != null) {
			JSONObject o = json.getObject();
			htmlAttributions = o.optJSONArray("html_attributions");
			results = o.optJSONArray("results");
			result = o.optJSONObject("result");
			debugInfo = o.optJSONArray("debug_info");
			// optString gives an empty string when status is absent, which hasError then treats as
			// an error.
			status = o.optString("status");
			nextPageToken = o.optString("next_page_token");
		}
	}

	@Override
	public boolean hasError() {
		// Ignores super.hasError(); a reply that was never parsed leaves status null and also
		// counts as an error.
		return (status == null || !status.equals("OK"));
	}
}

/*
 * Client for place lookups that switches the request to GET and has each reply parsed into a
 * PlacesResponse.
 */
package com.zenrirex.adhocminyan.api;

import android.content.Context;

import com.zenrirex.api.ApiResponse;
import com.zenrirex.api.HttpMethod;
import com.zenrirex.api.JsonApiClient;
import com.zenrirex.api.RequestParams;

public class PlacesRequest extends JsonApiClient
{
	public PlacesRequest(Context context, String url, RequestParams params) {
		super(context, url, params);
		// This is set after the base constructor has run, so it replaces whatever method that
		// constructor chose.
		setMethod(HttpMethod.GET);
	}

	@Override
	protected ApiResponse createResponse() {
		return new PlacesResponse(this);
	}
}

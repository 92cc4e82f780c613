/*
 * GET client for venue search whose replies are parsed into VenueSearchResponse; the method is set
 * after the base constructor, so it replaces that constructor's choice.
 */
package com.zenrirex.adhocminyan.api;

import android.content.Context;

import com.zenrirex.api.ApiResponse;
import com.zenrirex.api.HttpMethod;
import com.zenrirex.api.JsonApiClient;
import com.zenrirex.api.RequestParams;

public class VenueSearchRequest extends JsonApiClient
{
	public VenueSearchRequest(Context context, String url, RequestParams params) {
		super(context, url, params);
		setMethod(HttpMethod.GET);
	}

	@Override
	protected ApiResponse createResponse() {
		return new VenueSearchResponse(this);
	}
}

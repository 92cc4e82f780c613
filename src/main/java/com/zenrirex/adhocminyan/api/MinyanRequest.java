/*
 * Binds backend calls to MinyanResponse: the JsonApiClient base takes the context, URL and params,
 * and createResponse supplies the object that parses each reply.
 */
package com.zenrirex.adhocminyan.api;

import android.content.Context;

import com.zenrirex.api.ApiResponse;
import com.zenrirex.api.JsonApiClient;
import com.zenrirex.api.RequestParams;

public class MinyanRequest extends JsonApiClient
{
	public MinyanRequest(Context context, String url, RequestParams params) {
		super(context, url, params);
	}

	@Override
	protected ApiResponse createResponse() {
		return new MinyanResponse(this);
	}
}

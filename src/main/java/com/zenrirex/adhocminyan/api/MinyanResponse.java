package com.zenrirex.adhocminyan.api;

import android.content.Context;

import com.mashape.unirest.http.JsonNode;
import com.zenrirex.adhocminyan.R;
import com.zenrirex.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply from the minyan server, whose "data" may be an object, an array or a string.
 */
public class MinyanResponse extends ApiResponse
{
	final MinyanRequest request;

	private String serverError;
	private JSONObject data;
	private JSONArray dataArray;
	private String dataString;

	public MinyanResponse(MinyanRequest request) {
		super(request);
		this.request = request;
	}

	@Override
	public void parse(JsonNode json) {
		if (json != null) {
			JSONObject o = json.getObject();
			if (o != null) {
				// optString yields an empty string or "null" text when there is no error, so both
				// mean success below.
				serverError = o.optString("error");
				data = o.optJSONObject("data");
				dataArray = o.optJSONArray("data");
				// optString gives an empty string when "data" is missing, so dataString is never
				// null after a parse.
				dataString = o.optString("data");
			}
		}
	}

	public JSONObject getData() {
		return data;
	}

	public JSONArray getDataArray() {
		return dataArray;
	}

	@Override
	public boolean hasError() {
		// An error set on the base (a failed call or parse) or an error message wins; otherwise it
		// is an error only if parse never ran, since dataString is set by any parse.
		return super.hasError() || (serverError != null && serverError.length() > 0 && !serverError.equals("null") || (data == null && dataArray == null && dataString == null));
	}

	@Override
	public String getErrorMessage(Context c) {
		String errorMessage;
		if (serverError != null && serverError.length() > 0 && !serverError.equals("null")) {
			errorMessage = serverError;
			// This server message is swapped for a localized login prompt.
			if (errorMessage.equals("Invalid token")) {
				errorMessage = c.getString(R.string.you_must_be_logged_in_to_use_this_feature_);
			}
		} else {
			errorMessage = super.getErrorMessage(c);
		}
		return errorMessage;
	}
}

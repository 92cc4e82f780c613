/*
 * Base for a parsed API result. JsonApiClient fills it through parse and attaches any exception
 * with setError. getErrorMessage turns that exception into text through the client.
 */
package com.zenrirex.api;

import android.content.Context;

import com.mashape.unirest.http.JsonNode;

public abstract class ApiResponse {
    final JsonApiClient client;
    private Exception error;
    boolean fromCache;
    String errorMessage;

    public ApiResponse(JsonApiClient client) {
        this.client = client;
    }

    public boolean hasError() {
        return error != null;
    }

    public String getErrorMessage(Context context) {
        return error != null ? client.getErrorMessage(error) : null;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public abstract void parse(JsonNode jsonNode);
}

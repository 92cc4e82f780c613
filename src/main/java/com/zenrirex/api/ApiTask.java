/*
 * Runs a JsonApiClient call through BackgroundTask. doInBackground calls fetchResponse, which runs
 * execute, and onPostExecute hands the result to deliverResult. deliverResult passes it to the
 * listener unless the listener is null. Subclasses can override either step.
 */
package com.zenrirex.api;

import com.zenrirex.util.BackgroundTask;

class ApiTask extends BackgroundTask<Void, Void, ApiResponse> {
    final JsonApiClient client;
    final ResponseListener listener;

    ApiTask(JsonApiClient client, ResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    protected ApiResponse doInBackground(Void... params) {
        return fetchResponse(params);
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        deliverResult(response);
    }

    protected ApiResponse fetchResponse(Void... params) {
        return client.execute();
    }

    protected void deliverResult(ApiResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}

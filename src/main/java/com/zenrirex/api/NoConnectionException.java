/*
 * Signals that a request was skipped because the device was offline.
 */
package com.zenrirex.api;

public class NoConnectionException extends Exception {
    final JsonApiClient client;

    public NoConnectionException(JsonApiClient client) {
        super();
        this.client = client;
    }
}

/*
 * Selects how JsonApiClient sends a request; the constructor defaults to POST.
 */
package com.zenrirex.api;

public enum HttpMethod {
    POST,
    GET
}

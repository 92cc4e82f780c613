/*
 * Callback that ApiTask invokes with a finished ApiResponse.
 */
package com.zenrirex.api;

public interface ResponseListener<T extends ApiResponse> {
    void onResponse(T response);
}

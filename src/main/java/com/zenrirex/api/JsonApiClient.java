/*
 * Abstract base for a JSON API call. execute builds a Unirest GET or POST from the url and
 * RequestParams, reads the body as a string, wraps it in a JsonNode and hands it to the
 * ApiResponse from createResponse. Errors at any stage are caught, and the first one is attached
 * to the response with setError instead of being thrown. With a cache key, good JSON is stored in
 * ResponseCache, and with cacheOnError a failed call is answered from the stored copy.
 * executeAsync runs the same execute inside an ApiTask and passes the result to a listener.
 */
package com.zenrirex.api;

import android.content.Context;

import com.mashape.unirest.http.JsonNode;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.request.HttpRequest;
import com.mashape.unirest.request.HttpRequestWithBody;
import com.zenrirex.util.AppConstants;
import com.zenrirex.util.ConnectivityUtils;
import com.zenrirex.util.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public abstract class JsonApiClient {
    private final static String TAG = "UniRestJsonApiClient";

    private Context context;
    protected String url;
    protected String response;
    protected RequestParams params;
    private HttpMethod method;
    private String cacheKey;
    private boolean cacheOnError;

    private String username;
    private String password;

    private String userAgent;

    /**
     * Id of this client's latest call, copied from the shared requestCount and used only as a log
     * prefix.
     */
    private int requestId = 0;
    private static int requestCount = 0;

    /**
     * Requests default to POST and send AppConstants.description as the user agent; call setMethod
     * before execute to switch to GET.
     */
    public JsonApiClient(Context context, String url, RequestParams params) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.method = HttpMethod.POST;
        this.userAgent = AppConstants.description;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public <T extends ApiResponse> T execute() {
        Exception hitException = null;
        ApiResponse response = createResponse();
        JsonNode jsonNode = null;
        // The counter shared by all clients stops at Integer.MAX_VALUE instead of wrapping to
        // negative. The first call of the process logs as "[1] ".
        if (requestCount < Integer.MAX_VALUE) {
            requestCount++;
        }
        requestId = requestCount;
        final String logPrefix = "[" + requestId + "] ";

        // When offline, no request is made and jsonNode stays null. The NoConnectionException ends
        // up on the response and maps to "No Internet Connection Found".
        if (!ConnectivityUtils.isOnline(context)) {
            hitException = new NoConnectionException(this);
        } else {
            HttpRequest req;

            switch (this.method) {
                case GET:
                    req = Unirest.get(url);
                    break;
                case POST:
                default: {
                    req = Unirest.post(url);
                    // Only the POST branch sends the params, as form fields; a GET call ignores
                    // them.
                    HttpRequestWithBody reqBody = (HttpRequestWithBody) req;
                    if (params != null) {
                        reqBody.fields(params.params);
                    }
                    break;
                }
            }

            // Basic auth is added only when both username and password are set.
            if (username != null && password != null) {
                req.basicAuth(username, password);
            }

            if (userAgent != null) {
                req.header("user-agent", userAgent);
            }

            // Logging goes through RequestParams.toString, so values marked private appear masked.
            String paramsStr = params == null ? null : params.toString();
            Logger.debug(TAG, logPrefix + "Call: " + url + " : " + paramsStr);

            // Cleared first so that a failed request leaves no body from an earlier call on this
            // client.
            this.response = null;
            try {
                this.response = req.asString().getBody();
                Logger.debug(TAG, logPrefix + "Response: " + this.response);
            } catch (Exception e) {
                // Each later stage still runs after a failure, but only the first exception is
                // kept, so the reported error names the earliest cause.
                hitException = hitException == null ? e : hitException;
                Logger.errorWithThrowable(TAG, logPrefix + "Post request as string failed", e);
            }
            try {
                jsonNode = new JsonNode(this.response);
            } catch (Exception e) {
                hitException = hitException == null ? e : hitException;
                Logger.errorWithThrowable(TAG, logPrefix + "JsonNode from string failed", e);
            }
            try {
                response.parse(jsonNode);
            } catch (Exception e) {
                hitException = hitException == null ? e : hitException;
                Logger.errorWithThrowable(TAG, logPrefix + "Parse response failed", e);
            }
        }

        if (hitException != null) {
            Logger.error(TAG, logPrefix + "hitException: " + hitException.getMessage());
            Logger.error(TAG, logPrefix + "hitException String: " + getErrorMessage(hitException));
        }

        if (response != null && jsonNode != null) {
            if (response.hasError()) {
                Logger.error(TAG, logPrefix + "Error Response");
            }
        } else {
            if (jsonNode == null) {
                Logger.error(TAG, logPrefix + "Null JSON");
            }
            if (response == null) {
                Logger.error(TAG, logPrefix + "Null Response");
            }
        }

        // The JSON text is stored under cacheKey only when JSON was read, a response exists and
        // parse flagged no error. Otherwise, with cacheOnError set, the cached copy stands in.
        if (cacheKey != null) {
            if (jsonNode != null && response != null && !response.hasError()) {
                ResponseCache.putCached(context, cacheKey, jsonNode.toString());
            } else if (cacheOnError) {
                String cachedJson = ResponseCache.getCached(context, cacheKey);
                if (cachedJson != null) {
                    try {
                        // The message is read before the response is replaced, so the cached
                        // result still carries the live call's error text. The exception is then
                        // cleared so the cached result is not marked as failed; if the cached copy
                        // fails to parse, that failure becomes the error instead.
                        String errorMessage = response != null ? response.getErrorMessage(context) : null;
                        response = createResponse();
                        response.parse(new JsonNode(cachedJson));
                        response.fromCache = true;
                        response.errorMessage = errorMessage;
                        hitException = null;
                    } catch (Exception e) {
                        hitException = e;
                        hitException.printStackTrace();
                    }
                }
            }
        }


        // The error is attached only here at the end, so hasError during the cache step reflects
        // only what parse itself set.
        if (response != null && hitException != null) {
            response.setError(hitException);
        }
        return (T) response;
    }

    /**
     * Runs execute on an ApiTask and hands the result to the callback; this method returns at
     * once.
     */
    public <T extends ApiResponse> void executeAsync(ResponseListener<T> callback) {
        ApiTask httpTask = new ApiTask(this, callback);
        httpTask.executeCompat((Void) null);
    }

    protected abstract ApiResponse createResponse();

    /**
     * Maps a network exception to a user message: no connection, unknown host, connect timeout
     * (the Apache class or its relocated Unirest copy), or no response or socket timeout. Any
     * other type yields null at this level.
     */
    String getErrorMessage(Throwable t) {
        String message = null;
        if (t instanceof NoConnectionException) {
            message = "No Internet Connection Found";
        } else if (t instanceof UnknownHostException) {
            message = "Could Not Connect to Server";
        } else if (t instanceof ConnectTimeoutException ||
                t instanceof com.mashape.relocation.conn.ConnectTimeoutException) {
            message = "Connection Timed Out";
        } else if (t instanceof NoHttpResponseException ||
                t instanceof com.mashape.relocation.NoHttpResponseException ||
                t instanceof SocketTimeoutException) {
            message = "Could not connect to server";
        }

        // Unmatched exceptions are unwrapped through their causes. For example, an exception
        // caused by a SocketTimeoutException yields "Could not connect to server", while a chain
        // with no known type yields null.
        if (message == null && t.getCause() != null) {
            message = getErrorMessage(t.getCause());
        }
        return message;
    }
}

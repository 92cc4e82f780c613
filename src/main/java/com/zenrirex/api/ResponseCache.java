/*
 * Stores raw JSON strings by key in a private SharedPreferences file that JsonApiClient uses as
 * its response cache. getCached returns null for an unknown key. Writes use commit, so they finish
 * before returning.
 */
package com.zenrirex.api;

import android.content.Context;
import android.content.SharedPreferences;

public class ResponseCache {

    public static String getCached(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("UniRestApiResponseCache", Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    public static void putCached(Context context, String key, String json) {
        context.getSharedPreferences("UniRestApiResponseCache", Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }

    public static void clearCache(Context context) {
        context.getSharedPreferences("UniRestApiResponseCache", Context.MODE_PRIVATE).edit().clear().commit();
    }
}

/*
 * Turns a received push message into an optional notification and sends this device's push token
 * to the server. handleMessage reads title, text, url and a numeric id from the intent extras. It
 * uses the id as the message type to pick the user preference that gates it, then calls back into
 * GcmIntentService to show it. registerTokenWithServer posts the id through MinyanApi, and
 * TokenResponseListener records success.
 */
package com.zenrirex.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.zenrirex.adhocminyan.R;
import com.zenrirex.adhocminyan.api.MinyanApi;

public class GcmMessageHandler {

    public static void registerTokenWithServer(Context context, String regId) {
        MinyanApi.registerPushToken(context, regId, new TokenResponseListener(context));
    }

    protected static void handleMessage(GcmIntentService gcmIntentService, Intent intent) {
        Bundle extras = intent.getExtras();
        String title = extras.getString("title");
        String message = extras.getString("text");
        String url = extras.getString("url");

        // 99 is used when the message carries no valid type id.
        int type = 99;
        // An id that is missing, unparsable or "0" ends as 99. For example, "abc" throws, becomes
        // 0 and then 99, while "3" gives chat.
        if (extras.containsKey("id")) {
            try {
                type = Integer.valueOf(extras.getString("id"));
            } catch (Exception e) {
                type = 0;
            }
            if (type == 0) {
                type = 99;
            }
        }

        boolean shouldNotify = true;
        // Check settings to see if we should show the notification.
        switch (type) {
            case 1: // nearby minyan requests
                shouldNotify = PreferenceManager.getDefaultSharedPreferences(gcmIntentService)
                        .getBoolean(gcmIntentService.getString(R.string.pref_key_notify_nearby), false);
                break;
            case 2: // requested minyan updates
                shouldNotify = PreferenceManager.getDefaultSharedPreferences(gcmIntentService)
                        .getBoolean(gcmIntentService.getString(R.string.pref_key_notify_requested_minyan_updates), false);
                break;
            case 3: // chat
                shouldNotify = PreferenceManager.getDefaultSharedPreferences(gcmIntentService)
                        .getBoolean(gcmIntentService.getString(R.string.pref_key_notify_chat), false);
                break;
            default:
                // Any other type, including 99, is not shown.
                shouldNotify = false;
                break;
        }

        // The type doubles as the notification id, with the url as tag, so a new message with the
        // same type and url replaces the earlier one.
        if (shouldNotify) {
            // Post notification of received message.
            gcmIntentService.showNotification(type, title, message, url);
        }
    }
}

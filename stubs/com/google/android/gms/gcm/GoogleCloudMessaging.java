// Stand-in for Google Play Services' GoogleCloudMessaging (not served by any registry): hands out
// new registration ids and reads the type of a pushed message from its intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	/**
	 * A new object each call; Play Services keeps one instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/** Each registration gets a new id. */
	public String register(String... senderIds) throws IOException {
		return UUID.randomUUID().toString();
	}

	/** The intent's "message_type" extra; a message without one is an ordinary message. */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
	}
}

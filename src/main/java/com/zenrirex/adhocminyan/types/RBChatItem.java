/*
 * Turns the API's JSON chat messages into objects: fromArray builds one RBChatItem per array
 * element, and the constructor copies each field, keeping the time as raw text.
 */
package com.zenrirex.adhocminyan.types;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One chat message. The time stays text in the API's form; ChatAdapter parses it.
 */
public class RBChatItem {

	public String userId;
	public String message;
	public String firstName;
	public String lastName;
	public String time;

	public RBChatItem(JSONObject o) {
		// optString gives an empty string for a missing key, where the optText fields below give
		// null.
		userId = o.optString("user_id");
		message = MinyanInfo.optText(o, "message");
		firstName = MinyanInfo.optText(o, "first_name");
		lastName = MinyanInfo.optText(o, "last_name");
		time = o.optString("time");
	}

	public static ArrayList<RBChatItem> fromArray(JSONArray array) {
		ArrayList<RBChatItem> items = new ArrayList<RBChatItem>();
		for (int i = 0; i < array.length(); i++) {
			items.add(new RBChatItem(array.optJSONObject(i)));
		}
		return items;
	}
}

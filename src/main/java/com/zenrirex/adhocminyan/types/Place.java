package com.zenrirex.adhocminyan.types;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A place offered on the select-location screen, from the places search or the venue search.
 */
public class Place {

	public double latitude;
	public double longitude;
	public String name;
	public String address;
	public String iconUrl;
	public String placeId;
	public String reference;
	/** id of the map marker made for it, set when the markers are added */
	public String markerId;

	// requirePosition: skip results without coordinates; venues: venue-search form, not places form.
	public static ArrayList<Place> parseList(JSONArray array, boolean requirePosition, boolean venues) {
		ArrayList<Place> list = new ArrayList<Place>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			Place location = new Place();
			location.name = MinyanInfo.optText(o, "name");
			JSONObject position;
			// Venue results keep coordinates and address under "location"; places results keep
			// coordinates under geometry.location and the address in "vicinity".
			if (venues) {
				position = o.optJSONObject("location");
				location.address = position != null ? MinyanInfo.optText(position, "address") : null;
				location.placeId = MinyanInfo.optText(o, "id");
			} else {
				JSONObject geometry = o.optJSONObject("geometry");
				position = geometry != null ? geometry.optJSONObject("location") : null;
				location.address = MinyanInfo.optText(o, "vicinity");
				location.iconUrl = MinyanInfo.optText(o, "icon");
				location.placeId = MinyanInfo.optText(o, "place_id");
				location.reference = MinyanInfo.optText(o, "reference");
			}
			// A missing or null lat or lng means an unknown position. The place is dropped when
			// requirePosition is set, else kept with NaN coordinates, which callers must test with
			// Double.isNaN because NaN equals nothing.
			if (position == null || position.isNull("lat") || position.isNull("lng")) {
				if (requirePosition) {
					continue;
				}
				location.latitude = Double.NaN;
				location.longitude = Double.NaN;
			} else {
				// optDouble gives NaN for a value that is not a number, so a kept place can still
				// carry NaN here.
				location.latitude = position.optDouble("lat");
				location.longitude = position.optDouble("lng");
			}
			list.add(location);
		}
		return list;
	}
}

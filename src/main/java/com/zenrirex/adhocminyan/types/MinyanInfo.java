package com.zenrirex.adhocminyan.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrirex.util.DateFormats;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * One minyan as the server sends it. It is either at a named place (placeName set) or at an
 * address typed in by the user.
 */
public class MinyanInfo implements Parcelable {

	public int id;
	public double latitude;
	public double longitude;
	public Date time;

	// the named place, when one was picked
	public String placeName;
	public String placeAddress;
	public String placeIconUrl;
	public String placeId;
	public String reference;

	// the address, when no place was picked
	public String streetNumber;
	public String street;
	public String aptSuite;
	public String city;
	public String state;

	public String landmarks;
	public String directions;
	public String nusach;

	public int confirmedCount;
	public int presentCount;
	/** the caller's own counts, himself included */
	public int userConfirmed;
	public int userPresent;
	public int cancelled;
	public boolean siddurAvailable;

	public RBUser requester;
	/**
	 * Never null; the Parcel constructor appends into this same list.
	 */
	public ArrayList<RBUser> attendees = new ArrayList<RBUser>();
	public int creatorId;
	/** miles; NaN when the server did not send one */
	public double distance = Double.NaN;

	/** extra men the user brings, not counting himself */
	public int attendance;

	/**
	 * Rebuilds through MinyanInfo(Parcel). attendance is never read from JSON, so it survives only
	 * through the parcel.
	 */
	public static final Parcelable.Creator<MinyanInfo> CREATOR = new MinyanInfoCreator();

	public MinyanInfo() {
	}

	/**
	 * Missing ints become 0, and a missing latitude, longitude or distance becomes NaN through
	 * optDouble. A time that fails to parse leaves time null. attendance is not read and stays 0.
	 */
	public MinyanInfo(JSONObject o) {
		id = o.optInt("id");
		latitude = o.optDouble("latitude");
		longitude = o.optDouble("longitude");
		try {
			time = DateFormats.dateTimeFormat.parse(o.optString("time"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		placeName = optText(o, "place_name");
		placeAddress = optText(o, "place_vicinity");
		placeIconUrl = optText(o, "place_icon");
		placeId = optText(o, "place_id");
		reference = optText(o, "place_ref");
		streetNumber = optText(o, "street_number");
		street = optText(o, "street");
		aptSuite = optText(o, "aptsuite");
		city = optText(o, "city");
		state = optText(o, "state");
		landmarks = optText(o, "landmarks");
		directions = optText(o, "directions");
		// Unlike the optText fields, a missing or JSON-null nusach gives "" or "null", never null.
		nusach = o.optString("nusach");
		confirmedCount = o.optInt("confirmed");
		presentCount = o.optInt("present");
		userConfirmed = o.optInt("user_confirmed");
		userPresent = o.optInt("user_present");
		cancelled = o.optInt("cancelled");
		siddurAvailable = o.optBoolean("siddur_available");
		// A missing or non-object requester leaves requester null.
		if (o.optJSONObject("requester") != null) {
			requester = new RBUser(o.optJSONObject("requester"));
		}
		JSONArray users = o.optJSONArray("attendees");
		if (users != null) {
			for (int i = 0; i < users.length(); i++) {
				attendees.add(new RBUser(users.optJSONObject(i)));
			}
		}
		creatorId = o.optInt("creator_id");
		distance = o.optDouble("distance");
	}

	MinyanInfo(Parcel in) {
		id = in.readInt();
		latitude = in.readDouble();
		longitude = in.readDouble();
		// time travels as a Serializable, so a null time comes back as null.
		time = (Date) in.readSerializable();
		placeName = in.readString();
		placeAddress = in.readString();
		placeIconUrl = in.readString();
		placeId = in.readString();
		reference = in.readString();
		streetNumber = in.readString();
		street = in.readString();
		aptSuite = in.readString();
		city = in.readString();
		state = in.readString();
		landmarks = in.readString();
		directions = in.readString();
		nusach = in.readString();
		confirmedCount = in.readInt();
		presentCount = in.readInt();
		userConfirmed = in.readInt();
		userPresent = in.readInt();
		cancelled = in.readInt();
		// The boolean travels as an int: 1 for true, 0 for false.
		siddurAvailable = in.readInt() != 0;
		requester = in.readParcelable(RBUser.class.getClassLoader());
		// Appends into the list the field initializer already created.
		in.readTypedList(attendees, RBUser.CREATOR);
		creatorId = in.readInt();
		distance = in.readDouble();
		attendance = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor reads them.
		dest.writeInt(id);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeSerializable(time);
		dest.writeString(placeName);
		dest.writeString(placeAddress);
		dest.writeString(placeIconUrl);
		dest.writeString(placeId);
		dest.writeString(reference);
		dest.writeString(streetNumber);
		dest.writeString(street);
		dest.writeString(aptSuite);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(landmarks);
		dest.writeString(directions);
		dest.writeString(nusach);
		dest.writeInt(confirmedCount);
		dest.writeInt(presentCount);
		dest.writeInt(userConfirmed);
		dest.writeInt(userPresent);
		dest.writeInt(cancelled);
		dest.writeInt(siddurAvailable ? 1 : 0);
		dest.writeParcelable(requester, flags);
		dest.writeTypedList(attendees);
		dest.writeInt(creatorId);
		dest.writeDouble(distance);
		dest.writeInt(attendance);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * One MinyanInfo per element, in array order.
	 */
	public static ArrayList<MinyanInfo> parseList(JSONArray array) {
		ArrayList<MinyanInfo> list = new ArrayList<MinyanInfo>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new MinyanInfo(array.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Takes over the picked place and its coordinates; null clears the place and keeps the
	 * coordinates.
	 */
	public void setLocation(Place location) {
		if (location == null) {
			placeName = null;
			placeAddress = null;
			placeIconUrl = null;
			placeId = null;
			reference = null;
		} else {
			latitude = location.latitude;
			longitude = location.longitude;
			placeName = location.name;
			placeAddress = location.address;
			placeIconUrl = location.iconUrl;
			placeId = location.placeId;
			reference = location.reference;
		}
	}

	public boolean hasPlace() {
		// An empty name counts as no place, so the address fields are used.
		return placeName != null && placeName.length() > 0;
	}

	/** the place name, else street and apt, e.g. "12 Main St, Apt 3" */
	public String getAddressLine1() {
		if (hasPlace()) {
			return placeName;
		}
		// trim drops the joining space when one part is empty. For example, "" and "Main St" give
		// "Main St".
		String line = (streetNumber + " " + street).trim();
		if (aptSuite != null && aptSuite.length() > 0) {
			line += ", " + aptSuite;
		}
		return line;
	}

	/** the place address, else "city, state" */
	public String getAddressLine2() {
		if (hasPlace()) {
			return placeAddress;
		}
		return city + ", " + state;
	}

	/**
	 * A missing key or a JSON null gives null, where optString would give "" or "null".
	 */
	static String optText(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}
}

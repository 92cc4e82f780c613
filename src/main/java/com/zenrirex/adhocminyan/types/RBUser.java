package com.zenrirex.adhocminyan.types;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A user as the server sends it: the account itself, or an attendee of a minyan with his counts.
 */
public class RBUser implements Parcelable {

	public int id;
	public String userName;
	public String firstName;
	public String lastName;
	public String displayName;
	public String bio;
	public String imageUrl;
	/** for an attendee: the men he brings, himself included, and how many of them are present */
	public int confirmed;
	public int present;

	public static final Parcelable.Creator<RBUser> CREATOR = new RBUserCreator();

	/**
	 * Missing numbers read as 0, so an account that is not an attendee has confirmed and present
	 * of 0.
	 */
	public RBUser(JSONObject o) {
		id = o.optInt("id");
		userName = MinyanInfo.optText(o, "username");
		firstName = MinyanInfo.optText(o, "first_name");
		lastName = MinyanInfo.optText(o, "last_name");
		displayName = MinyanInfo.optText(o, "display_name");
		bio = MinyanInfo.optText(o, "bio");
		imageUrl = MinyanInfo.optText(o, "image_url");
		confirmed = o.optInt("confirmed");
		present = o.optInt("present");
	}

	/**
	 * Reads in exactly the order writeToParcel writes. A change to one must be made in the other,
	 * or every later field is read wrong.
	 */
	RBUser(Parcel in) {
		id = in.readInt();
		userName = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		displayName = in.readString();
		bio = in.readString();
		imageUrl = in.readString();
		confirmed = in.readInt();
		present = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor reads them.
		dest.writeInt(id);
		dest.writeString(userName);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(displayName);
		dest.writeString(bio);
		dest.writeString(imageUrl);
		dest.writeInt(confirmed);
		dest.writeInt(present);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

package com.zenrirex.adhocminyan.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an RBUser carried inside a parcelled MinyanInfo; exposed as RBUser.CREATOR.
 */
final class RBUserCreator implements Parcelable.Creator<RBUser> {
	@Override
	public RBUser createFromParcel(Parcel in) {
		// Uses the package-private Parcel constructor, reachable only from this package.
		return new RBUser(in);
	}

	@Override
	public RBUser[] newArray(int size) {
		return new RBUser[size];
	}
}

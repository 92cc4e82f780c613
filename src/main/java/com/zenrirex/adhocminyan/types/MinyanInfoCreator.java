package com.zenrirex.adhocminyan.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MinyanInfo passed in a Bundle; exposed as MinyanInfo.CREATOR.
 */
final class MinyanInfoCreator implements Parcelable.Creator<MinyanInfo> {
	/**
	 * Both methods hand off to MinyanInfo; newArray serves typed parcelable arrays.
	 */
	@Override
	public MinyanInfo createFromParcel(Parcel in) {
		return new MinyanInfo(in);
	}

	@Override
	public MinyanInfo[] newArray(int size) {
		return new MinyanInfo[size];
	}
}

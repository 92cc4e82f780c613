/*
 * Parcelable creator that rebuilds RBFragmentRecord instances from a parcel, as happens when saved
 * tab and back records are read from a Bundle.
 */
package com.zenrirex.app;

import android.os.Parcel;
import android.os.Parcelable;

final class RecordCreator implements Parcelable.Creator<RBFragmentRecord> {
	@Override
	public RBFragmentRecord createFromParcel(Parcel in) {
		return new RBFragmentRecord(in);
	}

	@Override
	public RBFragmentRecord[] newArray(int size) {
		return new RBFragmentRecord[size];
	}
}

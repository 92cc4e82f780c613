/*
 * Rebuilds NumberPickerDialogPreference.SavedState from a parcel through its Parcel constructor
 * and makes typed arrays of it. SavedState exposes an instance as its CREATOR.
 */
package com.zenrirex.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements
      Parcelable.Creator<NumberPickerDialogPreference.SavedState> {
    @Override
    public NumberPickerDialogPreference.SavedState createFromParcel(final Parcel source) {
      return new NumberPickerDialogPreference.SavedState(source);
    }

    @Override
    public NumberPickerDialogPreference.SavedState[] newArray(final int size) {
      return new NumberPickerDialogPreference.SavedState[size];
    }
  }

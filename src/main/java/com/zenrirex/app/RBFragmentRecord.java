package com.zenrirex.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;

/**
 * A record of a fragment to come back to. While the record is held the fragment counts it as a
 * child record, so it is only detached, not removed, when the screens after it are torn down.
 */
public class RBFragmentRecord implements Parcelable {
	public static final Creator<RBFragmentRecord> CREATOR = new RecordCreator();

	private final String tag;
	private FragmentManager fragmentManager;

	public RBFragmentRecord(BaseTabFragment fragment, FragmentManager fragmentManager) {
		// BaseActivity gives every fragment it adds a tag.
		this.tag = fragment.getTag();
		this.fragmentManager = fragmentManager;
		// This registration is what keeps the fragment detached rather than removed; release
		// undoes it.
		fragment.addChildRecord(this);
	}

	/**
	 * A record read back from saved state holds only the tag, so its fragment is not found.
	 */
	RBFragmentRecord(Parcel in) {
		tag = in.readString();
	}

	/**
	 * Returns the fragment with the record's tag in its fragment manager, or null once released
	 * or once that fragment manager is destroyed: a record kept in saved state then no longer
	 * finds the old fragment (BaseActivity finds the new one by the tag).
	 */
	public BaseTabFragment getFragment() {
		if (fragmentManager == null || fragmentManager.isDestroyed()) return null;
		return (BaseTabFragment) fragmentManager.findFragmentByTag(tag);
	}

	/**
	 * Removes this record from its fragment's child records and forgets the fragment.
	 */
	public void release() {
		BaseTabFragment fragment = getFragment();
		if (fragment != null) fragment.removeChildRecord(this);
		// Cleared only after removal, since getFragment needs the manager to find the fragment.
		fragmentManager = null;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the tag goes into the parcel; a fragment manager cannot be parcelled.
		dest.writeString(tag);
	}
}

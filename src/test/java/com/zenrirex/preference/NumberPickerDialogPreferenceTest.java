/*
 * Tests NumberPickerDialogPreference inside a real PreferenceActivity and also on its own. The
 * first test opens the entry's dialog, sets its NumberPicker and presses OK or Cancel. It then
 * checks the value, the string kept in the default SharedPreferences and what the change listener
 * received, and rebuilds the activity to see the value come back and an out-of-range stored value
 * clamped. The second test checks clamping by setValue and setMinValue, and that min, max and
 * value survive saving the hierarchy state through a Parcel.
 */
package com.zenrirex.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.NumberPicker;

import com.zenrirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerDialogPreferenceTest {

	/** A settings screen as the README builds it: the entry attached first, then its limits set in code. */
	public static class Settings extends PreferenceActivity {
		NumberPickerDialogPreference count;

		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.addPreference(create("count"));
			setPreferenceScreen(screen);
			// Looked up after setPreferenceScreen, so this is the instance attached to the screen.
			// The limits set next therefore clamp a value that is already stored: the first test
			// stores 15 and reads back 10.
			count = (NumberPickerDialogPreference) findPreference("count");
			count.setMinValue(1);
			count.setMaxValue(10);
		}
	}

	/**
	 * Builds the entry from an attribute set holding only a key and a title. The entry is not yet
	 * attached to any screen.
	 */
	static NumberPickerDialogPreference create(String key) {
		return new NumberPickerDialogPreference(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.key, key).addAttribute(android.R.attr.title, "Count").build());
	}

	/** Clicks the entry in the list, sets the picker and presses the given button; returns the picker's start. */
	static int pick(Settings activity, int value, int button) {
		// Position 0 is the screen's only entry, so this click opens its dialog.
		activity.getListView().performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker picker = dialog.findViewById(R.id.number_picker);
		// Read before setValue, so the returned start is the value the dialog opened with.
		int start = picker.getValue();
		assertEquals(1, picker.getMinValue());
		assertEquals(10, picker.getMaxValue());
		picker.setValue(value);
		dialog.getButton(button).performClick();
		// Runs any work the button click posted to the main looper before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		return start;
	}

	@Test
	public void okPersistsThePickedValueCancelAndVetoKeepIt() {
		Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
		List<Object> notified = new ArrayList<>();
		activity.count.setOnPreferenceChangeListener((p, v) -> notified.add(v));

		// Nothing is stored yet, so the dialog starts at the minimum, 1. OK stores 7, which is
		// kept as the string "7" and is also what the listener receives.
		assertEquals(1, pick(activity, 7, DialogInterface.BUTTON_POSITIVE));
		assertEquals(7, activity.count.getValue());
		assertEquals("7", PreferenceManager.getDefaultSharedPreferences(activity).getString("count", null));
		assertEquals(List.of("7"), notified);

		assertEquals(7, pick(activity, 3, DialogInterface.BUTTON_NEGATIVE));
		assertEquals(7, activity.count.getValue());
		// A listener answering false vetoes the change, so OK with 4 leaves 7 both in memory and
		// in preferences.
		activity.count.setOnPreferenceChangeListener((p, v) -> false);
		pick(activity, 4, DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, activity.count.getValue());
		assertEquals("7", PreferenceManager.getDefaultSharedPreferences(activity).getString("count", null));

		// A new activity reads the stored "7". Its dialog opens at 7, and Cancel changes nothing.
		Settings reopened = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(7, reopened.count.getValue());
		assertEquals("7", PreferenceManager.getDefaultSharedPreferences(activity).getString("count", null));
		assertEquals(7, pick(reopened, 7, DialogInterface.BUTTON_NEGATIVE));

		// commit writes synchronously, so the next activity sees 15. The maximum of 10 clamps it,
		// and the clamped 10 is written back.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("count", "15").commit();
		assertEquals(10, Robolectric.buildActivity(Settings.class).setup().get().count.getValue());
		assertEquals("10", PreferenceManager.getDefaultSharedPreferences(activity).getString("count", null));
	}

	@Test
	public void setValueClampsAndSavedStateRoundTrips() {
		NumberPickerDialogPreference pref = create("n");
		pref.setMinValue(2);
		pref.setMaxValue(9);
		// 15 is above the maximum of 9, giving 9; later -3 is below the minimum of 2, giving 2.
		pref.setValue(15);
		assertEquals(9, pref.getValue());
		pref.setValue(-3);
		assertEquals(2, pref.getValue());
		pref.setValue(5);
		// Raising the minimum above the current 5 pulls the value up to 6.
		pref.setMinValue(6);
		assertEquals(6, pref.getValue());

		Bundle saved = new Bundle();
		pref.saveHierarchyState(saved);
		// Writing the Bundle to a Parcel and reading it back forces real serialization, so only
		// what the saved state writes survives.
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle read = parcel.readBundle(getClass().getClassLoader());
		// A fresh entry with default limits shows that min 6, max 9 and value 6 all come from the
		// restored state.
		NumberPickerDialogPreference restored = create("n");
		restored.restoreHierarchyState(read);
		assertEquals(6, restored.getMinValue());
		assertEquals(9, restored.getMaxValue());
		assertEquals(6, restored.getValue());
	}
}

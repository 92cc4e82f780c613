/*
 * Extends the save listener for list preferences: it stores the value, then shows the selected
 * entry's label as the summary.
 */
package com.zenrirex.adhocminyan;

import android.preference.ListPreference;
import android.preference.Preference;

class ListPreferenceChangeListener extends PreferenceSaveListener {

	ListPreferenceChangeListener(SettingsPreferenceFragment fragment) {
		super(fragment);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		super.onPreferenceChange(preference, newValue);
		ListPreference lp = ((ListPreference) preference);
		int position = lp.findIndexOfValue((String) newValue);
		// findIndexOfValue returns -1 for an unknown value, which leaves the summary unchanged.
		if (position >= 0 && position < lp.getEntries().length) {
			String entry = lp.getEntries()[position].toString();
			if (entry.contains("%")) {
				// ListPreference uses its summary as a format pattern, so "50%" is stored as
				// "50%%" and displays as "50%".
				entry = entry.replace("%", "%%");
			}
			lp.setSummary(entry);
		}
		return true;
	}
}

/*
 * Loads the preference XML and attaches saving listeners to every preference in it. It also fills
 * in the summaries of list preferences.
 */
package com.zenrirex.adhocminyan;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

public class SettingsPreferenceFragment extends PreferenceFragment {

	private PreferenceSaveListener generalChangeListener;
	private PreferenceSaveListener listChangeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
		generalChangeListener = new PreferenceSaveListener(this);
		// Both listeners are created before initSummaries, which hands them out.
		listChangeListener = new ListPreferenceChangeListener(this);
		initSummaries(this.getPreferenceScreen());
	}

	/**
	 * Recursive walk. Only PreferenceCategory groups are descended into, and any other group gets
	 * the general listener itself. List preferences get the list listener and a summary showing
	 * their current entry, with the same -1 check and percent escaping as
	 * ListPreferenceChangeListener.
	 */
	private void initSummaries(PreferenceGroup pg) {
		for (int i = 0; i < pg.getPreferenceCount(); i++) {
			Preference p = pg.getPreference(i);
			if (p instanceof ListPreference) {
				ListPreference lp = ((ListPreference) p);
				lp.setOnPreferenceChangeListener(listChangeListener);
				int position = lp.findIndexOfValue(lp.getValue());
				if (position >= 0 && position < lp.getEntries().length) {
					String entry = lp.getEntries()[position].toString();
					if (entry.contains("%")) {
						entry = entry.replace("%", "%%");
					}
					lp.setSummary(entry);
				}
			} else if (p instanceof PreferenceCategory) {
				initSummaries((PreferenceCategory) p);
			} else {
				p.setOnPreferenceChangeListener(generalChangeListener);
			}
		}

	}

}

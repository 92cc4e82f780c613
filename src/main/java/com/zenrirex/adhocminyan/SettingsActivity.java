package com.zenrirex.adhocminyan;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;

/**
 * Settings screen for devices below Honeycomb, where SettingsFragment cannot be used. Every change
 * is sent to the server.
 */
public class SettingsActivity extends PreferenceActivity {

	private SettingsPreferenceChangeListener changeListener;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listeners are set only after the preferences are loaded; the tree is empty before that.
		addPreferencesFromResource(R.xml.preferences);
		changeListener = new SettingsPreferenceChangeListener(this);
		setListeners(getPreferenceScreen());
	}

	/**
	 * Walks the tree depth first, so preferences in categories at any depth get the shared
	 * listener.
	 */
	private void setListeners(PreferenceGroup pg) {
		for (int i = 0; i < pg.getPreferenceCount(); i++) {
			Preference p = pg.getPreference(i);
			if (p instanceof PreferenceCategory) {
				// Categories get no listener; the preferences inside them do.
				setListeners((PreferenceCategory) p);
			} else {
				p.setOnPreferenceChangeListener(changeListener);
			}
		}
	}
}

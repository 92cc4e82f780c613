/*
 * Saves a changed preference through MinyanApi, keyed by the preference key, in the settings
 * fragment's activity. Returning true lets the preference keep the new value.
 */
package com.zenrirex.adhocminyan;

import android.preference.Preference;

import com.zenrirex.adhocminyan.api.MinyanApi;

class PreferenceSaveListener implements Preference.OnPreferenceChangeListener {
	final SettingsPreferenceFragment fragment;

	PreferenceSaveListener(SettingsPreferenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		MinyanApi.saveUserAppSetting(fragment.getActivity(), preference.getKey(), newValue);
		return true;
	}
}

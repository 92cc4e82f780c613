/*
 * Like PreferenceSaveListener, but uses a SettingsActivity as the context. It sends each change to
 * saveUserAppSetting and returns true so the value is kept.
 */
package com.zenrirex.adhocminyan;

import android.preference.Preference;

import com.zenrirex.adhocminyan.api.MinyanApi;

class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;

	SettingsPreferenceChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		MinyanApi.saveUserAppSetting(activity, preference.getKey(), newValue);
		return true;
	}
}

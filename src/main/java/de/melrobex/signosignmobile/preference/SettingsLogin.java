/*
 * Login settings screen whose entries show the stored user name, a mask for the password and the
 * show-user-name checkbox state, all read through SettingsStore. The values are filled once in
 * onCreate and again on every preference change, but only while the listener is registered between
 * onResume and onPause.
 */
package de.melrobex.signosignmobile.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import de.melrobex.signosignuniversal.R;

import app.settings.PrefKey;
import app.settings.SettingsStore;

public class SettingsLogin extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_login);

		refreshSummaries();
	}

	private void refreshSummaries() {
		Preference preference = getPreferenceScreen()
				.findPreference(PrefKey.USERNAME.name());

		String userName = SettingsStore.getUsername(this);
		preference.setSummary(userName == null ? "" : userName);

		preference = getPreferenceScreen()
				.findPreference(PrefKey.PASSWORD.name());

		String password = SettingsStore.getPassword(this);
		// Any stored password, even an empty one, is shown as the same four asterisks, so neither
		// its text nor its length appears.
		preference.setSummary(password != null ? "****" : "");

		CheckBoxPreference showUserName = (CheckBoxPreference) getPreferenceScreen()
				.findPreference(PrefKey.SHOWUSERNAME.name());

		// Sets the checkbox again from SettingsStore on each refresh so it matches the stored
		// value.
		showUserName.setChecked(SettingsStore.isShowUsername(this));

	}

	@Override
	public void onPause() {
		super.onPause();

		SettingsStore.unregisterListener(this, this);
	}

	@Override
	public void onResume() {
		super.onResume();

		SettingsStore.registerListener(this, this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		refreshSummaries();
	}

}

/*
 * Connection settings screen that shows the current server URL and home URL as preference
 * summaries. onResume registers this activity with SettingsStore for change callbacks and attaches
 * a UrlValidator to both URL entries; onPause unregisters, so summaries refresh only while the
 * screen is in the foreground. The home URL entry is enabled only while SettingsStore reports that
 * the home URL is in use.
 */
package de.melrobex.signosignmobile.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import de.melrobex.signosignuniversal.R;

import app.settings.PrefKey;
import app.settings.SettingsStore;

public class SettingsConnection extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_connection);
	}

	/**
	 * Reads every value through SettingsStore instead of looking at the changed key, so a change
	 * to any key rebuilds both summaries; a null value is shown as empty text.
	 */
	private void refreshSummaries() {
		Preference preference = getPreferenceScreen()
				.findPreference(PrefKey.HOME_URL.name());
		
		String homeUrl = SettingsStore.getHomeUrl(this);
		preference.setSummary(homeUrl == null ? "" : homeUrl);
		
		preference.setEnabled(SettingsStore.isUseHomeUrl(this));

		preference = getPreferenceScreen()
				.findPreference(PrefKey.URL.name());

		String url = SettingsStore.getUrl(this);
		preference.setSummary(url != null ? url : "");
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
		
		// The validators are attached on each resume, replacing the ones set before.
		getPreferenceScreen()
		.findPreference(PrefKey.URL.name()).setOnPreferenceChangeListener(new UrlValidator(this));
		
		getPreferenceScreen()
		.findPreference(PrefKey.HOME_URL.name()).setOnPreferenceChangeListener(new UrlValidator(this));

		refreshSummaries();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		refreshSummaries();
	}
}

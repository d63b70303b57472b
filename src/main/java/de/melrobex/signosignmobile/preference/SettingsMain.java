/*
 * Top-level settings menu. Each of its three entries, found by key in the settings_main resource,
 * opens one sub-screen for login, connection or general settings through startActivityForResult,
 * each with its own request code.
 */
package de.melrobex.signosignmobile.preference;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import de.melrobex.signosignuniversal.R;

public class SettingsMain extends PreferenceActivity {

	/**
	 * The three request codes differ, so a result can be matched to the sub-screen that sent it.
	 */
	static int requestLogin = 10000001;
	static int requestConnection = 100000002;
	static int requestSetting = 1000003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_main);

		// findPreference returns null when the key is not in the XML, so each key used here must
		// match settings_main or the following call fails.
		Preference pref = findPreference("pref_login");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				final Intent intent = new Intent(getApplicationContext(),
						SettingsLogin.class);

				startActivityForResult(intent, requestLogin);

				// Returning true marks the click as handled.
				return true;
			}
		});

		pref = findPreference("pref_connection");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				final Intent intent = new Intent(getApplicationContext(),
						SettingsConnection.class);

				startActivityForResult(intent, requestConnection);

				return true;

			}
		});

		pref = findPreference("pref_setting");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				final Intent intent = new Intent(getApplicationContext(),
						SettingsSetting.class);

				startActivityForResult(intent, requestSetting);

				return true;

			}
		});

	}
}

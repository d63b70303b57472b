/*
 * General settings screen whose "maxpressure" entry starts the SetMaxPressure activity. Pressing
 * back always finishes with RESULT_OK and an empty intent, which is the result SettingsMain
 * receives.
 */
package de.melrobex.signosignmobile.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import de.melrobex.signosignuniversal.R;

public class SettingsSetting extends PreferenceActivity {

	Intent maxPressureIntent;
	private int requestCode = 1234;

	@Override
	public void onBackPressed() {

		// Replaces the default back handling so that the caller gets OK instead of a cancelled
		// result.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_setting);

		maxPressureIntent = new Intent(this, SetMaxPressure.class);

		Preference pref = findPreference("maxpressure");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(maxPressureIntent);
				return true;
			}
		});

	}
}

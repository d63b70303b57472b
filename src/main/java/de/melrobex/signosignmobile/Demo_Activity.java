/*
 * Offers two demo documents, the settings and exit. Choosing a demo stores the demo credentials
 * and returns RESULT_OK with the document number. Exit returns a custom code, and coming back from
 * the settings just finishes.
 */
package de.melrobex.signosignmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.melrobex.signosignmobile.preference.SettingsMain;
import de.melrobex.signosignuniversal.R;

import app.config.ViewerUrlConfig;
import app.settings.SettingsStore;

/**
 * Start screen without saved credentials: opens a demo document, the settings or exits the app.
 */
public class Demo_Activity extends Activity {

	private static final int requestSettings = 6112256;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo);

		findViewById(R.id.demo_document1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDemoDocument(1);
			}
		});
		findViewById(R.id.demo_document2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDemoDocument(2);
			}
		});
		findViewById(R.id.demo_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Demo_Activity.this, SettingsMain.class), requestSettings);
			}
		});
		findViewById(R.id.demo_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -666 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
				// an exit apart.
				setResult(-666);
				finish();
			}
		});
	}

	private void openDemoDocument(int number) {
		// The credentials are saved before finishing, so they are already stored when the caller
		// handles the result.
		SettingsStore.saveUsername(ViewerUrlConfig.demoEmail, this);
		SettingsStore.savePassword(ViewerUrlConfig.demoPassword, this);
		// The extra "openDocument" carries 1 or 2, matching the clicked button.
		setResult(RESULT_OK, new Intent().putExtra("openDocument", number));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// back from the settings: the main activity logs in with what was entered
		if (requestCode == requestSettings) {
			// Any resultCode finishes; setResult is not called on this path, so the caller gets
			// RESULT_CANCELED.
			finish();
		}
	}
}

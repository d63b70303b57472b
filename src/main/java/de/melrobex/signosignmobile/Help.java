package de.melrobex.signosignmobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import de.melrobex.signosignuniversal.R;

import app.device.DeviceInfo;

/**
 * Shows the app's name, version and a short help text.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((TextView) findViewById(R.id.help_version)).setText(DeviceInfo.fromContext(this).getAppVersion());
	}
}

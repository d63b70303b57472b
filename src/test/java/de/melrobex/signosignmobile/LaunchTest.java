/*
 * Checks a first start with nothing stored: the launcher intent resolves to SignoSignActivity, the
 * privacy notice appears under tag "myDialog", accepting it stores "1" for hasReadDataProtection,
 * and the demo activity is then started for a result.
 */
package de.melrobex.signosignmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.CookieSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import de.melrobex.signosignuniversal.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstStartShowsPrivacyNoticeThenDemoScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(launch);
		assertEquals(SignoSignActivity.class.getName(), launch.getComponent().getClassName());

		// a device's first WebView allows CookieSyncManager.getInstance(); Robolectric's needs createInstance
		CookieSyncManager.createInstance(context);
		// setup() drives the activity through create, start and resume, so the notice dialog
		// exists afterwards.
		Activity activity = Robolectric.buildActivity(SignoSignActivity.class, launch).setup().get();

		DialogFragment notice = (DialogFragment) activity.getFragmentManager().findFragmentByTag("myDialog");
		assertNotNull(notice);
		notice.getView().findViewById(R.id.yes).performClick();
		// The default "0" makes a missing key fail the check.
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(context).getString("hasReadDataProtection", "0"));

		ShadowActivity.IntentForResult demo = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Demo_Activity.class.getName(), demo.intent.getComponent().getClassName());
		// The request code must match the one the activity passes when it starts the demo.
		assertEquals(82829, demo.requestCode);
	}
}

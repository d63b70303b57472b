/*
 * Tests login flows against the server that AppDriver starts, each from a returning user. Saved
 * credentials reach the home page while a denied camera permission is being requested; a wrong
 * password shows an error whose OK clears the username and starts the demo; a disabled home URL
 * shows a dialog whose Yes opens settings and whose No finishes the activity, also across a
 * recreation.
 */
package de.melrobex.signosignmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import de.melrobex.signosignmobile.preference.SettingsMain;
import de.melrobex.signosignuniversal.R;

import app.log.SignoSignHelper;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private AppDriver driver;

	@Before
	public void startServer() throws Exception {
		driver = new AppDriver().returningUser();
	}

	@After
	public void stopServer() {
		driver.close();
	}

	@Test
	public void savedCredentialsOpenTheHomePageWhileThePermissionsAreAskedFor() {
		// Denying the camera makes the activity request it at launch, so the test can show loading
		// goes on meanwhile.
		shadowOf(driver.app).denyPermissions(Manifest.permission.CAMERA);
		SignoSignActivity activity = driver.loggedIn("anna@example.org", "s3cret").launch();
		String home = driver.server.baseUrl() + "/appUniversalPool";
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		driver.waitUntil("home page", () -> home.equals(driver.pageUrl()));
		// The expected version is the one AppDriver gave the server.
		driver.waitUntil("IT-service version", () -> SignoSignHelper.getItServiceVersion().equals("3.10"));
		// Exactly one tracking request must reach the server.
		driver.waitUntil("tracking", () -> driver.server.trackCount() == 1);

		String log = String.join("\n", driver.server.requests());
		// indexOf gives -1 for a missing entry, which would pass this order check, so the next
		// line checks that the DELETE happened at all.
		assertTrue(log, log.indexOf("DELETE /appUniversal/rest/instancetoken") < log.indexOf("POST /appUniversal/rest/instancetoken"));
		assertTrue(log, log.contains("DELETE /appUniversal/rest/instancetoken"));
		assertTrue(driver.server.lastTrackUserAgent().contains("signoSign/Universal/"));
	}

	@Test
	public void wrongPasswordShowsErrorAndOkRestartsWithDemo() {
		driver.loggedIn("anna@example.org", "s3cret");
		// Overwrites the stored password after loggedIn has registered the right one on the
		// server.
		SettingsStore.savePassword("wrong", driver.app);
		SignoSignActivity activity = driver.launch();

		driver.waitUntil("error dialog", () -> activity.getFragmentManager().findFragmentByTag("ReceiptNotWrittenDialog") != null);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
				.findFragmentByTag("ReceiptNotWrittenDialog")).getDialog();
		assertEquals(activity.getString(R.string.wrong_credentials), shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the intent in place, so the next line can still take it.
		driver.waitUntil("demo screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult demo = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Demo_Activity.class.getName(), demo.intent.getComponent().getClassName());
		assertEquals(82829, demo.requestCode);
		// Dismissing the error clears the stored username to an empty string.
		assertEquals("", SettingsStore.getUsername(activity));
	}

	@Test
	public void missingHomeUrlAsksYesOpensSettingsNoFinishes() {
		driver.loggedIn("anna@example.org", "s3cret");
		// With USEHOMEURL false the activity asks for a home URL instead of loading pages.
		PreferenceManager.getDefaultSharedPreferences(driver.app).edit().putBoolean("USEHOMEURL", false).commit();
		SignoSignActivity activity = driver.launch();

		AlertDialog dialog = homeUrlDialog(activity);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsMain.class.getName(), settings.intent.getComponent().getClassName());
		// The request code must match the one the activity uses to open settings.
		assertEquals(6112255, settings.requestCode);

		// a second start, recreated while it asks (it asks once again, no empty copy stays), answered No
		homeUrlDialog(driver.launch());
		SignoSignActivity second = driver.controller.recreate().get();
		homeUrlDialog(second);
		// After recreation exactly one fragment remains: the restored dialog, with no leftover
		// copy.
		assertEquals(1, second.getFragmentManager().getFragments().size());
		homeUrlDialog(second).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.idle();
		assertTrue(second.isFinishing());
	}

	private AlertDialog homeUrlDialog(SignoSignActivity activity) {
		// The dialog can appear only after main-looper tasks run, hence waitUntil rather than a
		// direct lookup.
		driver.waitUntil("home URL dialog", () -> activity.getFragmentManager().findFragmentByTag("myDialog") != null);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("myDialog")).getDialog();
		assertEquals("Home-URL", shadowOf(dialog).getTitle().toString());
		return dialog;
	}
}

/*
 * Drives the preference screens as a user would and checks where each change lands. click() finds
 * a preference's row in the screen's list and performs an item click, returning any screen it
 * started. enter() uses click() to open an EditTextPreference dialog, types a value and presses
 * OK, and open() builds the screen from the intent a click returned. Results are read back from
 * default SharedPreferences, SettingsStore, the screens' summaries and the server's request log.
 * One test returns control to SignoSignActivity to see it log in again with the new settings.
 */
package de.melrobex.signosignmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.melrobex.signosignmobile.preference.SetMaxPressure;
import de.melrobex.signosignmobile.preference.SettingsConnection;
import de.melrobex.signosignmobile.preference.SettingsLogin;
import de.melrobex.signosignmobile.preference.SettingsMain;
import de.melrobex.signosignmobile.preference.SettingsSetting;
import de.melrobex.signosignuniversal.R;

import app.log.SignoSignHelper;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Created anew for each test and closed after it.
	 */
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
	public void settingsFromMenuLogInAgainWithNewCredentials() {
		SignoSignActivity activity = driver.loggedIn("anna@example.org", "s3cret").launch();
		String home = driver.server.baseUrl() + "/appUniversalPool";
		driver.waitUntil("home page", () -> home.equals(driver.pageUrl()));
		// the account changed at the vendor: only the new credentials log in
		driver.server.addUser("anna@example.org", "expired");
		driver.server.addUser("bob@example.org", "n3w");
		// Kept to check later that the server dropped this session.
		String oldToken = activity.viewerService.getToken();

		shadowOf(activity).clickMenuItem(R.id.opt_main_edit);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(6112255, settings.requestCode);
		// The main activity goes to the background while settings are open; restart and resume
		// further down bring it back in the same order the system would.
		driver.controller.pause().stop();
		SettingsMain main = open(SettingsMain.class, settings.intent);

		SettingsLogin login = open(SettingsLogin.class, click(main, "pref_login"));
		assertEquals("anna@example.org", login.findPreference("USERNAME").getSummary());
		// The password summary is masked, not the typed value.
		assertEquals("****", login.findPreference("PASSWORD").getSummary());
		enter(login, "USERNAME", "bob@example.org");
		EditTextPreference password = (EditTextPreference) login.findPreference("PASSWORD");
		enter(login, "PASSWORD", "n3w");
		assertEquals("bob@example.org", login.findPreference("USERNAME").getSummary());
		String stored = PreferenceManager.getDefaultSharedPreferences(driver.app).getString("PASSWORD", null);
		// The raw preference never contains the plain password, yet SettingsStore hands the typed
		// value back, so it stores the password in another form.
		assertFalse(stored, stored.contains("n3w"));
		assertEquals("n3w", SettingsStore.getPassword(driver.app));
		click(login, "PASSWORD");
		// Reopening the password dialog shows an empty field rather than the stored password.
		assertEquals("", password.getEditText().getText().toString());

		SettingsConnection connection = open(SettingsConnection.class, click(main, "pref_connection"));
		// The new path is what the second login request must hit.
		enter(connection, "URL", driver.server.baseUrl() + "/appUniversal2");

		SettingsSetting setting = open(SettingsSetting.class, click(main, "pref_setting"));
		// Clicking a checkbox row toggles it and stores the boolean at once.
		click(setting, "USE_SPEN");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(driver.app).getBoolean("USE_SPEN", false));
		SetMaxPressure pressure = open(SetMaxPressure.class, click(setting, "maxpressure"));
		touch(pressure, MotionEvent.TOOL_TYPE_FINGER, MotionEvent.ACTION_MOVE, 10, 10, 0.5f);
		// A lower reading after a higher one leaves the display at 0.5, so the screen keeps the
		// highest pressure seen: 0.5 then 0.25 shows "0.5".
		touch(pressure, MotionEvent.TOOL_TYPE_FINGER, MotionEvent.ACTION_MOVE, 10, 10, 0.25f);
		assertEquals("0.5", ((TextView) pressure.findViewById(R.id.tx_pressurevalue)).getText().toString());
		pressure.onBackPressed();
		// Back saves that maximum as a float and closes the screen.
		assertEquals(0.5f, PreferenceManager.getDefaultSharedPreferences(driver.app).getFloat("maxpressure", 0), 0);
		assertTrue(pressure.isFinishing());

		// back in the activity: it revokes the old token and logs in again with what was entered, at the new URL
		driver.controller.restart();
		// Even a cancelled result makes the activity revoke the old token and log in again.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		driver.controller.resume();
		driver.waitUntil("old token revoked", () -> !driver.server.hasSession(oldToken));
		driver.waitUntil("second login", () -> count("POST /appUniversal2/rest/instancetoken") == 1);
		driver.waitUntil("home page again", () -> home.equals(driver.pageUrl()));
		// No ReceiptNotWrittenDialog fragment is left after the round trip.
		assertNull(activity.getFragmentManager().findFragmentByTag("ReceiptNotWrittenDialog"));
	}

	@Test
	public void connectionSettingsRefuseNonHttpUrlAndDisableHomeUrl() {
		String url = driver.server.baseUrl() + "/appUniversal";
		// Opened without an intent; it reads the current settings straight away.
		SettingsConnection connection = open(SettingsConnection.class, null);
		assertEquals(url, connection.findPreference("URL").getSummary());
		assertTrue(connection.findPreference("HOME_URL").isEnabled());

		enter(connection, "URL", "ftp://files.example.org/appUniversal");
		// A non-http scheme is refused with a toast, and the stored URL stays as before.
		assertEquals(connection.getString(R.string.url_format_not_correct), ShadowToast.getTextOfLatestToast());
		assertEquals(url, SettingsStore.getUrl(connection));
		enter(connection, "URL", "https://universal.example.org/appUniversal");
		assertEquals("https://universal.example.org/appUniversal", connection.findPreference("URL").getSummary());

		click(connection, "USEHOMEURL");
		// Turning on USEHOMEURL disables the HOME_URL row and clears its summary.
		assertFalse(connection.findPreference("HOME_URL").isEnabled());
		assertEquals("", connection.findPreference("HOME_URL").getSummary());
	}

	@Test
	public void savedMaximumPressureScalesPenInSignField() {
		// Saved before launch, so the activity reads pen mode and maximum pressure at start.
		PreferenceManager.getDefaultSharedPreferences(driver.app).edit()
				.putBoolean("USE_SPEN", true).putFloat("maxpressure", 0.5f).commit();
		SignoSignActivity activity = driver.loggedIn("anna@example.org", "s3cret").launch();
		driver.waitUntil("home page", () -> (driver.server.baseUrl() + "/appUniversalPool").equals(driver.pageUrl()));
		// Waits for IT-service version 3.10, which decides how touches in the field are handled.
		driver.waitUntil("IT-service version", () -> SignoSignHelper.getItServiceVersion().equals("3.10"));

		shadowOf(driver.webView()).getWebViewClient().shouldOverrideUrlLoading(driver.webView(),
				"http://app-control/signature-dialog-opened?osX=10&osY=20&resX=300&resY=100");
		// The stylus reports 0.25 against the saved maximum of 0.5, and the draw script carries
		// 0.5: the pressure relative to the maximum.
		touch(activity, MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_DOWN, 60, 60, 0.25f);
		touch(activity, MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.ACTION_MOVE, 60, 60, 0.25f);
		String script = driver.lastLoaded();
		assertTrue(script, script.startsWith("javascript:(function() { processStrokeDrawPointAndroidPen("));
		assertTrue(script, script.contains(", 0.5, undefined, 'pen'"));
	}

	/**
	 * setup() runs the lifecycle to resumed; the idle runs whatever the screen posted on creation.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		driver.idle();
		return activity;
	}

	/** Taps the preference's row in the screen's list; returns the screen it started, if any. */
	private Intent click(PreferenceActivity screen, String key) {
		// Rows are matched by identity with the Preference object. If the key is not in the list,
		// nothing is clicked, but the method still idles and returns any intent started earlier.
		Preference preference = screen.findPreference(key);
		ListAdapter rows = screen.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				screen.getListView().performItemClick(null, i, rows.getItemId(i));
			}
		}
		driver.idle();
		// Null if the click started no activity, as for checkboxes and dialogs.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Opens the preference's dialog, types the value and presses OK. */
	private void enter(PreferenceActivity screen, String key, String value) {
		// The cast means this only works for text preferences; click() opens its dialog.
		EditTextPreference preference = (EditTextPreference) screen.findPreference(key);
		click(screen, key);
		preference.getEditText().setText(value);
		((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
	}

	/**
	 * SignoSignActivity takes touches through its WebView, so events for it go there; other
	 * screens get them directly.
	 */
	private void touch(Activity target, int tool, int action, float x, float y, float pressure) {
		MotionEvent event = AppDriver.touchEvent(action, x, y, tool, pressure);
		if (target instanceof SignoSignActivity) {
			driver.webView().dispatchTouchEvent(event);
		} else {
			target.dispatchTouchEvent(event);
		}
	}

	/**
	 * Requests are stored as "METHOD path" strings; a prefix match also counts ones that carry a
	 * query.
	 */
	private int count(String request) {
		return (int) driver.server.requests().stream().filter(r -> r.startsWith(request)).count();
	}
}

/*
 * Robolectric tests that launch SignoSignActivity through AppDriver against the driver's HTTP
 * server and check its screens. They cover the options menu and menu key, the back button inside
 * and outside the viewer, the privacy notice, the no-network, WebView-error and SSL-error paths,
 * and the file chooser. Each test gets a new driver and closes it afterwards. Pages are recognised
 * by comparing the WebView's current URL with the home and viewer addresses built from the
 * server's base URL.
 */
package de.melrobex.signosignmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.melrobex.signosignmobile.preference.SettingsMain;
import de.melrobex.signosignuniversal.R;

import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {

	private AppDriver driver;
	private String home;
	private String viewer;

	@Before
	public void startServer() throws Exception {
		driver = new AppDriver();
		// home is the page a logged-in start should reach. viewer carries action=viewer, and the
		// tests load it to have a document open.
		home = driver.server.baseUrl() + "/appUniversalPool";
		viewer = driver.server.baseUrl() + "/appUniversal/viewer/x?action=viewer";
	}

	@After
	public void stopServer() {
		driver.close();
	}

	/**
	 * Launches with stored credentials and waits until the WebView shows the home page, so later
	 * steps start from a loaded page.
	 */
	private SignoSignActivity startLoggedIn() {
		SignoSignActivity activity = driver.returningUser().loggedIn("anna@example.org", "s3cret").launch();
		driver.waitUntil("home page", () -> home.equals(driver.pageUrl()));
		return activity;
	}

	/** Chooses the item of the activity's inflated options menu. */
	private void choose(SignoSignActivity activity, int id) {
		// The method must return true, meaning the item was handled; idle then runs the work it
		// posted.
		assertTrue(activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id)));
		driver.idle();
	}

	private void assertDemoStarted(SignoSignActivity activity) {
		// The demo screen may start later than the click, so the test polls before taking the
		// started intent.
		driver.waitUntil("demo screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult demo = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Demo_Activity.class.getName(), demo.intent.getComponent().getClassName());
		assertEquals(82829, demo.requestCode);
	}

	/** The stand-in server's answer to a request made with the instance token. */
	private int serverStatusWith(String token) throws Exception {
		// Asks the server directly, with the token as a bearer header, and returns the HTTP
		// status; the status shows whether the token is still accepted.
		HttpURLConnection c = (HttpURLConnection) new URL(driver.server.baseUrl()
				+ "/appUniversal/rest/viewer/configuration").openConnection();
		c.setRequestProperty("Authorization", "Bearer " + token);
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}

	@Test
	public void menuLogoutRevokesTokenClearsCredentialsAndShowsDemo() throws Exception {
		SignoSignActivity activity = startLoggedIn();
		String token = activity.viewerService.getToken();
		// A 200 before logout proves the token was valid, so the later 401 shows that logout
		// revoked it.
		assertEquals(200, serverStatusWith(token));

		choose(activity, R.id.opt_main_logout);
		assertDemoStarted(activity);
		assertEquals(401, serverStatusWith(token));
		assertEquals("", SettingsStore.getUsername(activity));
		assertEquals("", SettingsStore.getPassword(activity));
		assertEquals("data:text/html,<html />", driver.pageUrl());
	}

	/** doLogout(false) keeps them, but its resetSessionAndRestart clears the credentials anyway: not checked here. */
	@Test
	public void menuKeyLogsOutOutsideTheViewerOnly() {
		SignoSignActivity activity = startLoggedIn();
		driver.webView().loadUrl(viewer);
		// Inside the viewer the menu key is ignored, and the page stays the viewer.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		driver.idle();
		assertEquals(viewer, driver.pageUrl());

		driver.webView().loadUrl(home);
		// On the home page the same key logs out and opens the demo screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertDemoStarted(activity);
		assertEquals("data:text/html,<html />", driver.pageUrl());
	}

	@Test
	public void menuEditInfoAndCloseOpenTheirScreens() {
		SignoSignActivity activity = driver.returningUser().launch();
		// Drops the intents started during launch, so the next one taken is the menu's.
		shadowOf(activity).clearNextStartedActivities();

		choose(activity, R.id.opt_main_edit);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsMain.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(6112255, settings.requestCode);
		shadowOf(activity).clearNextStartedActivities();

		choose(activity, R.id.opt_main_info);
		// Starts Help from the intent the menu sent and reads the TextViews of its layout root in
		// order: app name, version, help text.
		Help help = Robolectric.buildActivity(Help.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < screen.getChildCount(); i++) {
			texts.add(((TextView) screen.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("signoSign/Universal", "1.0", help.getString(R.string.help_text)), texts);

		choose(activity, R.id.opt_main_close);
		// Close asks first; the activity finishes only once the positive button is clicked.
		AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close signoSign/Universal", shadowOf(close).getTitle().toString());
		assertEquals("signoSign/Universal will be closed. Close signoSign/Universal now?",
				shadowOf(close).getMessage().toString());
		assertFalse(activity.isFinishing());
		close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backInViewerClosesDocumentOrExitsAppAndOutsideFinishes() {
		SignoSignActivity activity = startLoggedIn();
		driver.webView().loadUrl(viewer);
		activity.onBackPressed();
		driver.idle();
		// Back inside the viewer injects JavaScript that closes the document in the page, instead
		// of finishing the activity.
		assertEquals("javascript:(function() { closeDocumentByButton(); })()", driver.lastLoaded());

		// without a usable home URL the viewer is asked to exit the app
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("USEHOMEURL", false).commit();
		activity.onBackPressed();
		driver.idle();
		assertEquals("javascript:(function() { exitApp(); })()", driver.lastLoaded());
		// exitApp leaves closing to the page, so the activity is still running.
		assertFalse(activity.isFinishing());

		driver.webView().loadUrl(home);
		activity.onBackPressed();
		// Outside the viewer, back finishes the activity at once.
		assertTrue(activity.isFinishing());

		// a start whose home URL asks for the viewer's own exit button
		SignoSignActivity second = driver.launch(driver.launcherIntent().putExtra("HomeURL", home + "?showExitAppButton=true"));
		// The second launch passes its own HomeURL extra, and the app loads that URL as its home
		// page.
		driver.waitUntil("extern home page", () -> (home + "?showExitAppButton=true").equals(driver.pageUrl()));
		driver.webView().loadUrl(viewer);
		second.onBackPressed();
		driver.idle();
		// With showExitAppButton=true in that home URL, back inside the viewer calls exitApp
		// instead of closeDocumentByButton.
		assertEquals("javascript:(function() { exitApp(); })()", driver.lastLoaded());
	}

	/**
	 * The notice is the fragment tagged "myDialog", and its WebView must show the asset page for
	 * the expected language.
	 */
	private PrivacyNoticeDialog privacyNotice(SignoSignActivity activity, String page) {
		PrivacyNoticeDialog notice = (PrivacyNoticeDialog) activity.getFragmentManager().findFragmentByTag("myDialog");
		WebView text = notice.getView().findViewById(R.id.webview_eula);
		assertEquals("file:///android_asset/datenschutz/" + page, shadowOf(text).getLastLoadedUrl());
		return notice;
	}

	/** The qualifier sets the locale of Resources.getSystem() too, which the dialog reads. */
	@Test
	@Config(qualifiers = "de")
	public void privacyNoticeInGermanRejectFinishes() {
		SignoSignActivity activity = driver.launch();
		// Rejecting the notice finishes the activity without recording consent.
		privacyNotice(activity, "datenschutz.html").getView().findViewById(R.id.no).performClick();
		assertTrue(activity.isFinishing());
		// "0" is also the default here, so the check only proves that "1" was not stored.
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString("hasReadDataProtection", "0"));
	}

	@Test
	public void privacyNoticeInEnglishAcceptedIsNotShownAgain() {
		SignoSignActivity activity = driver.launch();
		// Accepting stores "1", and a later launch then shows no notice.
		privacyNotice(activity, "privacynotice.html").getView().findViewById(R.id.yes).performClick();
		assertFalse(activity.isFinishing());
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("hasReadDataProtection", "0"));

		SignoSignActivity second = driver.launch();
		assertNull(second.getFragmentManager().findFragmentByTag("myDialog"));
	}

	@Test
	public void noNetworkToastsAndFinishes() {
		// With no active network, the launch shows the no-connection toast and finishes the
		// activity.
		shadowOf(driver.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SignoSignActivity activity = driver.returningUser().launch();
		assertEquals(activity.getString(R.string.common_no_connection), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webViewErrorsShowErrorDialogSslIsCancelledOkFinishes() {
		SignoSignActivity activity = driver.returningUser().launch();
		WebViewClient client = shadowOf(driver.webView()).getWebViewClient();
		// Reports a failed host lookup for the home page, which should open an ErrorDialog.
		client.onReceivedError(driver.webView(), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", home);
		driver.idle();
		// the error dialog outlives a recreation of its activity
		activity = driver.controller.recreate().get();
		driver.idle();
		assertEquals(activity.getString(R.string.common_webview_error, home, "net::ERR_NAME_NOT_RESOLVED"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Recreation gives a new activity, so the client is fetched again from the WebView.
		client = shadowOf(driver.webView()).getWebViewClient();

		List<String> handled = new ArrayList<>();
		// Records which of proceed or cancel the client calls.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				handled.add("proceed");
			}

			@Override
			public void cancel() {
				handled.add("cancel");
			}
		};
		String secure = "https://127.0.0.1/appUniversalPool";
		SslCertificate certificate = new SslCertificate("127.0.0.1", "Test CA", "", "");
		client.onReceivedSslError(driver.webView(), handler, new SslError(SslError.SSL_UNTRUSTED, certificate, secure));
		driver.idle();
		// The SSL error must be cancelled, not proceeded, and reported in an error dialog naming
		// the page and the certificate problem.
		assertEquals(Arrays.asList("cancel"), handled);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith("The page " + secure + " could not be loaded:")
				&& message.contains("Certificate is untrusted"));
		assertFalse(activity.isFinishing());
		// OK on this dialog finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fileInputPicksPdfOrCancels() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		new File(storage, "scans").mkdirs();
		new File(storage, "contract.pdf").createNewFile();
		new File(storage, "notes.txt").createNewFile();
		driver.returningUser().launch();
		WebChromeClient chrome = shadowOf(driver.webView()).getWebChromeClient();
		List<Uri[]> results = new ArrayList<>();

		chrome.onShowFileChooser(driver.webView(), results::add, null);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker lists ".." first, then only PDFs and folders, with folders marked by a
		// trailing slash; notes.txt is left out.
		assertEquals("[.., contract.pdf, scans/]", Arrays.toString(shadowOf(picker).getItems()));
		shadowOf(picker).clickOnItem(1);
		assertEquals("file://" + new File(storage, "contract.pdf").getAbsolutePath(), results.get(0)[0].toString());

		chrome.onShowFileChooser(driver.webView(), results::add, null);
		// Cancelling hands null to the callback, so a second entry exists and is null.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.idle();
		assertEquals(2, results.size());
		assertNull(results.get(1));
	}
}

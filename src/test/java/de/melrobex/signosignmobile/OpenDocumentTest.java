/*
 * Drives the app under Robolectric through each way a document can reach the viewer: a demo pick,
 * a content URI from another app, a File extra, signosign URI parameters, a HomeURL launch with
 * credential check off, and a download started from a page. Each test gets a new AppDriver in
 * startServer and closes it in stopServer. Tests check results on two sides: the WebView's page
 * URL, and what the driver's server recorded (document names, last configuration, requests).
 * waitForViewer waits for both sides to agree. downloadShownDocument then fetches the shown
 * document back by the id in the page URL, so raw() can compare it byte for byte with the bundled
 * resource.
 */
package de.melrobex.signosignmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import de.melrobex.signosignuniversal.R;

import app.config.ViewerUrlConfig;
import app.log.SignoSignHelper;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class OpenDocumentTest {

	/**
	 * Created anew before each test and closed after it, so no server or WebView state carries
	 * from one test to the next.
	 */
	private AppDriver driver;

	@Before
	public void startServer() throws Exception {
		// Each test starts from the returningUser() state; tests that need an account add
		// loggedIn(...) on top of it.
		driver = new AppDriver().returningUser();
	}

	@After
	public void stopServer() {
		// JUnit runs this even after a failed assertion, so the driver is closed in every case.
		driver.close();
	}

	/**
	 * Another app's documents: the URI's last segment names a file of the folder. It reports the name,
	 * and the file path (column _data) only of a document at the top of the folder, as most providers report none.
	 */
	public static class OtherAppProvider extends ContentProvider {
		/**
		 * Static because Robolectric instantiates the provider itself in setupContentProvider; the
		 * test must set it before that call, and every query and openFile resolves names against
		 * it.
		 */
		static File folder;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<String> columns = new ArrayList<>();
			List<Object> row = new ArrayList<>();
			for (String column : projection) {
				if (column.equals("_data") && !uri.getLastPathSegment().contains("/")) {
					columns.add(column);
					row.add(new File(folder, uri.getLastPathSegment()).getPath());
				} else if (column.equals("_display_name")) {
					columns.add(column);
					row.add(uri.getLastPathSegment());
				}
			}
			// addRow needs exactly as many values as columns; both lists grow together above, so
			// they always match.
			MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens read-only whatever mode is asked for; the nested name "Reports/contract.pdf"
			// resolves into the subfolder, so the content stays readable even though query
			// reported no path for it.
			return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			// Returning true tells the framework the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports PDF, the same type the tests set on their ACTION_VIEW intents.
			return "application/pdf";
		}

		/**
		 * Writes change nothing: insert returns null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The bundled raw resources serve both as the files the tests hand to the app and as the bytes
	 * expected back from the server.
	 */
	private byte[] raw(int id) throws Exception {
		try (InputStream in = driver.app.getResources().openRawResource(id)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Takes the document id from between "/viewer/" (8 characters, hence the offset) and
	 * "/action=viewer". For ".../viewer/abc/action=viewer" that is "abc", which is then fetched
	 * from the server's download endpoint. If the page URL lacks either marker, substring throws.
	 */
	private byte[] downloadShownDocument() throws Exception {
		String url = driver.pageUrl();
		String id = url.substring(url.indexOf("/viewer/") + 8, url.indexOf("/action=viewer"));
		try (InputStream in = new URL(driver.server.baseUrl() + "/appUniversal/download?documentid=" + id).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Both conditions must hold at once: the document count tells which upload the viewer should
	 * show, and pageUrl() is checked for null because no page may be loaded yet.
	 */
	private void waitForViewer(int documents) {
		driver.waitUntil("viewer with document " + documents, () -> driver.server.documentNames().size() == documents
				&& driver.pageUrl() != null && driver.pageUrl().contains("action=viewer"));
	}

	@Test
	public void demoDocumentOpensWithoutSavingAndDemoPagesRestart() throws Exception {
		SignoSignActivity activity = driver.launch();
		ShadowActivity.IntentForResult demoStart = shadowOf(activity).getNextStartedActivityForResult();
		Demo_Activity demo = Robolectric.buildActivity(Demo_Activity.class, demoStart.intent).setup().get();
		demo.findViewById(R.id.demo_document2).performClick();
		// Picking a demo document already switches the stored user to the demo account, before the
		// result reaches the main activity.
		assertEquals(ViewerUrlConfig.demoEmail, SettingsStore.getUsername(demo));
		shadowOf(activity).receiveResult(demoStart.intent, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());

		waitForViewer(1);
		// First and last index of '?' being equal means the URL holds at most one '?', so the
		// viewer parameters were added to the existing query and not appended as a second one.
		assertEquals(driver.pageUrl(), driver.pageUrl().indexOf('?'), driver.pageUrl().lastIndexOf('?'));
		// Demo documents run with sharing and saving off, both in the page URL and in the
		// configuration the server last received.
		assertEquals("false", Uri.parse(driver.pageUrl()).getQueryParameter("documentSharing"));
		assertEquals("false", Uri.parse(driver.pageUrl()).getQueryParameter("saveEnabled"));
		Map<String, String> configuration = driver.server.lastConfiguration();
		assertEquals("demouser", configuration.get("referrerUrl"));
		assertEquals("NEVER", configuration.get("autosaveMode"));
		assertEquals("false", configuration.get("documentSharing"));
		assertEquals("false", configuration.get("saveImportedDocuments"));
		assertArrayEquals(raw(R.raw.demodocument2), downloadShownDocument());

		// a demo user's page outside the viewer ends the demo session
		shadowOf(driver.webView()).getWebViewClient().shouldOverrideUrlLoading(driver.webView(),
				driver.server.baseUrl() + "/appUniversal/start?user=demouser");
		// The demo screen is started again asynchronously, so the test peeks until an intent is
		// there and only then takes it.
		driver.waitUntil("demo screen again", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Demo_Activity.class.getName(), again.intent.getComponent().getClassName());
		// Leaving the demo clears the stored username to the empty string.
		assertEquals("", SettingsStore.getUsername(activity));

		Demo_Activity secondDemo = Robolectric.buildActivity(Demo_Activity.class, again.intent).setup().get();
		// Exit on the second demo screen sets no result intent; the main activity answers by
		// finishing.
		secondDemo.findViewById(R.id.demo_exit).performClick();
		shadowOf(activity).receiveResult(again.intent, shadowOf(secondDemo).getResultCode(), null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pdfFromAnotherAppIsUploadedAndWaitsForAnOpenViewerToClose() throws Exception {
		// A new temp folder per test keeps files from earlier runs out of the provider.
		OtherAppProvider.folder = Files.createTempDirectory("other-app").toFile();
		// the provider names the first document with its folder
		new File(OtherAppProvider.folder, "Reports").mkdir();
		Files.write(new File(OtherAppProvider.folder, "Reports/contract.pdf").toPath(), raw(R.raw.demodocument1));
		Files.write(new File(OtherAppProvider.folder, "offer.pdf").toPath(), raw(R.raw.demodocument2));
		Robolectric.setupContentProvider(OtherAppProvider.class, "other.app.documents");
		driver.loggedIn("anna@example.org", "s3cret");

		// %2F keeps "Reports/contract.pdf" as one path segment, so the provider reports a display
		// name that contains a folder.
		driver.launch(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://other.app.documents/Reports%2Fcontract.pdf"), "application/pdf"));
		waitForViewer(1);
		// The app drops the folder part: both the cache copy and the uploaded name are just
		// "contract.pdf".
		assertTrue(new File(driver.app.getCacheDir(), "contract.pdf").exists());
		assertEquals("contract.pdf", driver.server.documentNames().get(0));

		// A second document arrives while the viewer is open: the app asks the page to exit (a
		// script calling exitApp) and holds the upload.
		driver.controller.newIntent(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.parse("content://other.app.documents/offer.pdf"), "application/pdf"));
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("exitApp("));
		// Still one document on the server, so the second upload waits for the viewer to close.
		assertEquals(1, driver.server.documentNames().size());

		// Sending close-app lets the app go on with the held document, which the server then
		// receives as its second name.
		shadowOf(driver.webView()).getWebViewClient().shouldOverrideUrlLoading(driver.webView(), "http://app-control/close-app");
		driver.waitUntil("second document", () -> driver.server.documentNames().size() == 2);
		assertEquals("offer.pdf", driver.server.documentNames().get(1));
		// Exceptions count as "not yet": while the page is not a viewer URL, the id extraction or
		// the download fails, and the loop keeps waiting.
		driver.waitUntil("viewer of the second document", () -> {
			try {
				return driver.pageUrl().contains("action=viewer") && Arrays.equals(raw(R.raw.demodocument2), downloadShownDocument());
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void fileExtraIsDownloadedAndOpenedWithoutSaving() throws Exception {
		// the server names the file with its folder
		new File(driver.serverFiles, "Reports").mkdir();
		// The file sits in a subfolder, so the File URL has a folder path and the app must keep
		// only its last part as the name.
		Files.write(new File(driver.serverFiles, "Reports/order.pdf").toPath(), raw(R.raw.demodocument1));
		driver.loggedIn("anna@example.org", "s3cret");

		// The extras are strings, not booleans; they end up both in the page URL and in the
		// configuration sent to the server.
		driver.launch(driver.launcherIntent().putExtra("File", driver.server.baseUrl() + "/files/Reports/order.pdf")
				.putExtra("saveEnabled", "false").putExtra("documentSharing", "false"));

		waitForViewer(1);
		assertEquals("order.pdf", driver.server.documentNames().get(0));
		// The two extras are appended to the viewer URL as a query, in this order.
		assertTrue(driver.pageUrl(), driver.pageUrl().endsWith("?saveEnabled=false&documentSharing=false"));
		Map<String, String> configuration = driver.server.lastConfiguration();
		assertEquals("NEVER", configuration.get("autosaveMode"));
		assertEquals("false", configuration.get("saveImportedDocuments"));
		assertEquals("false", configuration.get("documentSharing"));

		// a second File start waits for the open viewer to close
		Files.write(new File(driver.serverFiles, "invoice.pdf").toPath(), raw(R.raw.demodocument2));
		// As with content URIs, a new File intent while the viewer is open triggers exitApp
		// instead of a second upload.
		driver.controller.newIntent(driver.launcherIntent().putExtra("File", driver.server.baseUrl() + "/files/invoice.pdf"));
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("exitApp("));
		shadowOf(driver.webView()).getWebViewClient().shouldOverrideUrlLoading(driver.webView(), "http://app-control/close-app");
		driver.waitUntil("second document", () -> driver.server.documentNames().size() == 2);
		assertEquals("invoice.pdf", driver.server.documentNames().get(1));

		// a File value OkHttp refuses (data URIs are not decoded) is only logged
		SignoSignActivity second = driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("signosign://open?File="
				+ URLEncoder.encode(driver.server.baseUrl() + "/files/order.pdf", "UTF-8"))));
		// The failure shows only as a FileDownloadTask log line beginning with the still-encoded
		// URL.
		driver.waitUntil("logged download failure", () -> ShadowLog.getLogsForTag("FileDownloadTask").stream()
				.anyMatch(log -> log.msg.startsWith("Download of http%3A%2F%2F")));
		// A failed download leaves the activity open rather than finishing it.
		assertFalse(second.isFinishing());
	}

	@Test
	public void uriParametersOpenTheDocumentIdOnTheGivenServerWithPenOnly() throws Exception {
		driver.loggedIn("anna@example.org", "s3cret");
		// the settings point nowhere: the URL parameter names the server
		android.preference.PreferenceManager.getDefaultSharedPreferences(driver.app).edit()
				.putString("URL", "http://127.0.0.1:9/nowhere").commit();
		String server = driver.server.baseUrl() + "/appUniversal";
		String home = driver.server.baseUrl() + "/appUniversalPool";
		SignoSignActivity activity = driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("signosign://open?DocID=doc-7&URL="
				+ URLEncoder.encode(server, "UTF-8") + "&HomeURL=" + URLEncoder.encode(home, "UTF-8")
				+ "&uploadUrl=upload-7&useSPen=true")));

		// Builds the expected URL with the app's own helper and the same arguments, so the wait
		// compares against the exact string the app should load.
		String expected = SignoSignHelper.buildViewerUrl("doc-7", activity, "", true, null, null, "upload-7", home);
		driver.waitUntil("viewer of doc-7", () -> expected.equals(driver.pageUrl()));
		// Pins the start of that string: the document id and uploadUrl come from the intent, and
		// HomeURL follows them.
		assertTrue(expected, expected.startsWith(server + "?action=viewer&documentid=doc-7&uploadUrl=upload-7&HomeURL="));
		// The instance token is requested from the server named in the URL parameter, not from the
		// stored settings.
		assertTrue(driver.server.requests().contains("POST /appUniversal/rest/instancetoken"));

		// useSPen: inside the sign field a finger is ignored
		shadowOf(driver.webView()).getWebViewClient().shouldOverrideUrlLoading(driver.webView(),
				"http://app-control/signature-dialog-opened?osX=0&osY=0&resX=400&resY=200");
		// obtain with meta state 0 gives a plain finger event at 50/50, a point inside the 400 x
		// 200 field opened just before.
		long now = SystemClock.uptimeMillis();
		// onTouch returning true means the finger event was consumed and never reaches the page.
		assertTrue(activity.onTouch(driver.webView(), MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
	}

	@Test
	public void credentialCheckOffOpensTheHomeUrlWithTheDemoAccount() {
		String home = driver.server.baseUrl() + "/appUniversalPool/start";
		SignoSignActivity activity = driver.launch(driver.launcherIntent().putExtra("credentialCheck", "false").putExtra("HomeURL", home));

		driver.waitUntil("home page", () -> home.equals(driver.pageUrl()));
		assertEquals(ViewerUrlConfig.demoEmail, SettingsStore.getUsername(activity));
		// No demo screen or other activity is started for result on this path.
		assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());
	}

	@Test
	public void pageDownloadsOfPdfAndSgnAreOpenedOthersIgnored() throws Exception {
		// The .sgn file holds PDF bytes; only the extension and MIME type passed to the listener
		// differ.
		Files.write(new File(driver.serverFiles, "form.sgn").toPath(), raw(R.raw.demodocument1));
		Files.write(new File(driver.serverFiles, "notes.txt").toPath(), "notes".getBytes());
		driver.loggedIn("anna@example.org", "s3cret").launch();
		driver.waitUntil("home page", () -> driver.pageUrl().endsWith("/appUniversalPool"));

		// The text download comes first; the later assertion on the request log shows it was
		// dropped before any request.
		shadowOf(driver.webView()).getDownloadListener().onDownloadStart(driver.server.baseUrl() + "/files/notes.txt",
				"agent", "attachment", "text/plain", 5);
		shadowOf(driver.webView()).getDownloadListener().onDownloadStart(driver.server.baseUrl() + "/files/form.sgn",
				"agent", "attachment", "application/sgn", 600);

		waitForViewer(1);
		assertEquals("form.sgn", driver.server.documentNames().get(0));
		// The whole request log is searched, so any request for notes.txt would fail this.
		assertFalse(driver.server.requests().toString().contains("notes.txt"));
	}
}

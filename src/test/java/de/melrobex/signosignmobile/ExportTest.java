/*
 * Tests exporting a PDF that the viewer shows. Setup logs in as a returning user, waits for the
 * home page, uploads the app's raw demo PDF and reads the document id out of the viewer URL to
 * build its download URL. Most tests trigger an export by passing an app-control URL to the
 * WebView's client: the app then loads a javascript: call that asks the page for the download URL,
 * the test answers through the script bridge, and the app starts a chooser or the print activity.
 * Exported content URIs are read back and compared byte for byte with the uploaded PDF.
 */
package de.melrobex.signosignmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import de.melrobex.signosignmobile.printing.PrintDialogActivity;
import de.melrobex.signosignuniversal.R;

import app.viewer.ViewerScriptBridge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintManagerShadow.class)
public class ExportTest {

	private AppDriver driver;
	private SignoSignActivity activity;
	/**
	 * Bytes of the raw resource, which every exported, mailed or printed file must equal.
	 */
	private byte[] document;
	private String downloadUrl;

	/** Logged in, a PDF uploaded and shown in the viewer. */
	@Before
	public void openDocument() throws Exception {
		// returningUser stores the accepted privacy notice and grants the permissions, so no
		// dialog or permission request holds up the launch.
		driver = new AppDriver().returningUser();
		activity = driver.loggedIn("anna@example.org", "s3cret").launch();
		String home = driver.server.baseUrl() + "/appUniversalPool";
		// The lambda compares home.equals(...) rather than the reverse because pageUrl() is null
		// until the first page loads.
		driver.waitUntil("home page", () -> home.equals(driver.pageUrl()));

		try (InputStream in = activity.getResources().openRawResource(R.raw.demodocument1)) {
			document = in.readAllBytes();
		}
		File pdf = new File(activity.getCacheDir(), "contract.pdf");
		Files.write(pdf.toPath(), document);
		activity.startUploadFileToRestApi(pdf, "");
		// The null check is needed because the shadow's getUrl returns null before any load.
		driver.waitUntil("viewer", () -> driver.pageUrl() != null && driver.pageUrl().contains("action=viewer"));
		// Captures the path segment after /viewer/ up to the next slash or query, e.g.
		// ".../viewer/d7?action=viewer" gives "d7".
		Matcher id = Pattern.compile("/viewer/([^/?]+)").matcher(driver.pageUrl());
		assertTrue(driver.pageUrl(), id.find());
		downloadUrl = driver.server.baseUrl() + "/appUniversal/download?documentid=" + id.group(1);
		// Drops activities started during setup, so export() sees only what the export starts.
		shadowOf(activity).clearNextStartedActivities();
	}

	@After
	public void stopServer() {
		driver.close();
	}

	/** The page navigates to the app-control URL; the app asks it for the download URL; the page answers. */
	private Intent export(String controlUrl) {
		// True means the app handles the URL itself and the WebView does not navigate to it.
		assertTrue(viewerClient().shouldOverrideUrlLoading(driver.webView(), controlUrl));
		// Runs the main-looper tasks, so the app's javascript: load has happened before it is
		// checked.
		driver.idle();
		assertTrue(driver.lastLoaded(), driver.lastLoaded().startsWith("javascript:window.edocboxJS.documentDownloadUrl(")
				&& driver.lastLoaded().contains("getDownloadUrl()"));
		// The test takes the page's part and hands the known download URL straight to the bridge.
		bridge().documentDownloadUrl(downloadUrl);
		driver.idle();
		// Consumes the started intent; a second call would return the next one or null.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		return started;
	}

	private WebViewClient viewerClient() {
		return shadowOf(driver.webView()).getWebViewClient();
	}

	private ViewerScriptBridge bridge() {
		// The bridge is looked up under the same name that the javascript: call addresses.
		return (ViewerScriptBridge) shadowOf(driver.webView()).getJavascriptInterface("edocboxJS");
	}

	/**
	 * Unwraps the chooser's EXTRA_INTENT and checks that the target has the expected action and
	 * the PDF MIME type.
	 */
	private static Intent chosen(Intent chooser, String action) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, target.getAction());
		assertEquals("application/pdf", target.getType());
		return target;
	}

	private byte[] read(Uri uri) throws Exception {
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Passes only when opening the URI throws FileNotFoundException; a successful read fails the
	 * test.
	 */
	private void assertUnknown(Uri uri) throws Exception {
		try {
			read(uri);
			fail("opened " + uri);
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void openInAndExportLinkOfferTheDownloadToViewers() throws Exception {
		Intent first = chosen(export("http://app-control/open-in"), Intent.ACTION_VIEW);
		assertTrue(first.getData().toString().startsWith("content://de.melrobex.signosignmobile.export/"));
		assertArrayEquals(document, read(first.getData()));

		// an EXPORT link downloads what it names; the earlier export is gone
		assertTrue(viewerClient().shouldOverrideUrlLoading(driver.webView(), downloadUrl + "&action=EXPORT"));
		// No idle() comes between, so the chooser must already have been started when
		// shouldOverrideUrlLoading returned.
		Intent second = chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_VIEW);
		assertArrayEquals(document, read(second.getData()));
		// The second export replaces the first: its URI no longer resolves, and the files
		// directory holds exactly one file.
		assertUnknown(first.getData());
		assertEquals(1, activity.getFilesDir().list().length);
	}

	@Test
	public void sendMailOffersTheDownloadToMailApps() throws Exception {
		Intent mail = chosen(export("http://app-control/send-mail"), Intent.ACTION_SEND);
		// ACTION_SEND carries the file as EXTRA_STREAM rather than as the intent's data.
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(document, read(stream));
	}

	@Test
	public void printDocHandsThePdfToThePrintManager() throws Exception {
		Intent print = export("http://app-control/print-doc");
		assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());

		// create() alone is enough for the activity to hand its job to the print manager, as the
		// next assertions show.
		PrintDialogActivity printing = Robolectric.buildActivity(PrintDialogActivity.class, print).create().get();
		assertFalse(printing.isFinishing());
		// Shadow.extract yields the PrintManagerShadow installed by @Config, which records the job
		// name and adapter.
		PrintManagerShadow printManager = Shadow.extract(printing.getSystemService(Context.PRINT_SERVICE));
		assertEquals("Vendor Signer", printManager.jobName);

		File out = new File(printing.getCacheDir(), "printed.pdf");
		// A one-element array lets the anonymous callback set a flag from inside the effectively
		// final scope.
		boolean[] written = new boolean[1];
		// MODE_TRUNCATE makes the file hold only what the adapter writes.
		try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(out,
				ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE)) {
			printManager.adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, destination, null,
					new PrintDocumentAdapter.WriteResultCallback() {
						@Override
						public void onWriteFinished(PageRange[] pages) {
							written[0] = true;
						}
					});
		}
		assertTrue(written[0]);
		assertArrayEquals(document, Files.readAllBytes(out.toPath()));
		// Finishing the print adapter must also finish the print activity.
		printManager.adapter.onFinish();
		assertTrue(printing.isFinishing());
	}

	@Test
	public void providerAnswersNameSizeTypeAndFileOfAnExport() throws Exception {
		Uri uri = chosen(export("http://app-control/open-in"), Intent.ACTION_VIEW).getData();
		// The only file in the files directory is this test's single export.
		String name = activity.getFilesDir().list()[0];

		try (Cursor cursor = activity.getContentResolver().query(uri, new String[] { "_display_name", "_size" },
				null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals(name, cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
			assertEquals(document.length, cursor.getInt(cursor.getColumnIndexOrThrow("_size")));
		}
		assertEquals("application/pdf", activity.getContentResolver().getType(uri));
		assertArrayEquals(document, read(uri));
		// A random UUID path that no export produced must be refused.
		assertUnknown(Uri.parse("content://de.melrobex.signosignmobile.export/" + UUID.randomUUID()));
	}

	@Test
	public void failedDownloadShowsNetworkErrorWithReason() {
		String unknown = driver.server.baseUrl() + "/appUniversal/download?documentid=unknown";
		// Passes an unknown document id straight to the bridge; the expected message shows the
		// server answering HTTP 404.
		bridge().documentDownloadUrl(unknown);
		driver.idle();

		DialogFragment error = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ReceiptNotWrittenDialog");
		assertNotNull(error);
		String message = shadowOf((AlertDialog) error.getDialog()).getMessage().toString();
		assertEquals(activity.getString(R.string.common_network_error, "Download of " + unknown + " failed: HTTP 404"),
				message);
		// A failed download must not start any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

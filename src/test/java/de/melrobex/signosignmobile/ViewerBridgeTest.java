/*
 * Checks how SignoSignActivity reacts to the viewer page: the viewer check, app-control URLs, pen
 * and finger touches in the sign field, location updates and photo capture. Each test starts
 * logged in on the home page and keeps the WebView's client and the "edocboxJS" interface, calling
 * them directly as the page would. Results are read from the last loaded script, the action bar,
 * the requested orientation and the started intents. The xhdpi qualifier fixes 2 px per dp for the
 * coordinate checks.
 */
package de.melrobex.signosignmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import de.melrobex.signosignuniversal.R;

import app.log.SignoSignHelper;
import app.viewer.ViewerScriptBridge;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewerBridgeTest {

	private AppDriver driver;
	private SignoSignActivity activity;
	private WebViewClient client;
	private ViewerScriptBridge page;

	@Before
	public void openViewerPage() throws Exception {
		driver = new AppDriver().returningUser().loggedIn("anna@example.org", "s3cret");
		activity = driver.launch();
		driver.waitUntil("home page", () -> driver.pageUrl().endsWith("/appUniversalPool"));
		client = shadowOf(driver.webView()).getWebViewClient();
		// The interface the page calls back into; tests answer the app's questions through it.
		page = (ViewerScriptBridge) shadowOf(driver.webView()).getJavascriptInterface("edocboxJS");
	}

	@After
	public void stopServer() {
		driver.close();
	}

	/**
	 * Loading a viewer URL and finishing the page makes the app ask the page whether this is a
	 * viewer, shown by the script it loads. Answering true then puts the app in viewer mode; most
	 * tests need this first.
	 */
	private void showViewer() {
		String viewerUrl = driver.server.baseUrl() + "/appUniversal/viewer/d1?action=viewer";
		driver.webView().loadUrl(viewerUrl);
		client.onPageFinished(driver.webView(), viewerUrl);
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("edocboxJS.checkViewerPageResponse("));
		page.checkViewerPageResponse(true);
		driver.idle();
	}

	private void appControl(String command) {
		// App-control URLs must be consumed by the client and never loaded; the idle lets the
		// resulting work run.
		assertTrue(client.shouldOverrideUrlLoading(driver.webView(), "http://app-control/" + command));
		driver.idle();
	}

	private boolean touch(int action, float x, float y, int toolType) {
		// Fixed pressure 0.5 for every event.
		return activity.onTouch(driver.webView(), AppDriver.touchEvent(action, x, y, toolType, 0.5f));
	}

	@Test
	public void viewerDetectionInitsTheViewerAndHidesTheActionBar() {
		showViewer();
		assertTrue(driver.lastLoaded(), driver.lastLoaded().startsWith("javascript:(function() { initviewer(false, {"));
		// density 2 comes from the xhdpi qualifier.
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("\"density\":2") && driver.lastLoaded().endsWith(", true, false); })()"));
		assertFalse(activity.getActionBar().isShowing());
		// After 500 ms the WebView is visible again in viewer mode.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, driver.webView().getVisibility());

		// Answering false shows the action bar with the username as subtitle; SHOWUSERNAME is read
		// at each answer, so turning it off empties the subtitle next time.
		page.checkViewerPageResponse(false);
		driver.idle();
		assertTrue(activity.getActionBar().isShowing());
		assertEquals("anna@example.org", activity.getActionBar().getSubtitle());
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("SHOWUSERNAME", false).commit();
		page.checkViewerPageResponse(false);
		driver.idle();
		assertEquals("", activity.getActionBar().getSubtitle());
	}

	@Test
	public void appControlCommands() {
		showViewer();
		ShadowLog.clear();
		appControl("provide-login-data");
		assertEquals("javascript:(function() { receiveLoginData(\"anna@example.org\", \"s3cret\"); })()", driver.lastLoaded());
		// The password goes to the page but into no log line.
		assertFalse(ShadowLog.getLogs().toString().contains("s3cret"));

		appControl("signature-recording-started");
		// Orientation is locked to portrait while a signature is recorded and released to sensor
		// afterwards.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		appControl("signature-recording-stopped");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		// a saved document's page is loaded again after the next command
		String saved = driver.server.baseUrl() + "/appUniversalPool?docSaved=true";
		// A docSaved URL is not consumed; the app keeps it and loads it after the next app-control
		// command.
		assertFalse(client.shouldOverrideUrlLoading(driver.webView(), saved));
		appControl("signature-dialog-closed");
		assertEquals(saved, driver.pageUrl());

		// mailto links are consumed and handed to another app through ACTION_VIEW.
		assertTrue(client.shouldOverrideUrlLoading(driver.webView(), "mailto:office@example.org"));
		Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals(Uri.parse("mailto:office@example.org"), mail.getData());

		appControl("close-app");
		assertTrue(activity.isFinishing());

		// Logout clears the username and starts the demo screen asynchronously, hence the wait.
		appControl("doLogout");
		assertEquals("", app.settings.SettingsStore.getUsername(activity));
		driver.waitUntil("demo screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		assertEquals(Demo_Activity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void penStrokesInTheSignFieldReachTheViewerInDp() {
		showViewer();
		// an IT-service before 3.10: pen-only mode decides
		driver.waitUntil("IT-service version", () -> SignoSignHelper.getItServiceVersion().equals("3.10"));
		SignoSignHelper.setItServiceVersion("3.9");
		// sign field at 10/20 dp, 300 x 100 dp; xhdpi: 2 px per dp
		appControl("signature-dialog-opened?osX=10&osY=20&resX=300&resY=100");
		assertFalse("no pen-only mode without USE_SPEN", touch(MotionEvent.ACTION_DOWN, 60, 60, MotionEvent.TOOL_TYPE_FINGER));

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("USE_SPEN", true).commit();
		// The field moves to 20/20 dp, origin 40/40 px. The stylus at 60/60 px gives (60-40)/2 =
		// 10 dp on both axes, and 80/70 px gives 20 and 15 dp, as asserted.
		appControl("move-signature-area?osX=20&osY=20&resX=300&resY=100");
		assertTrue(touch(MotionEvent.ACTION_DOWN, 60, 60, MotionEvent.TOOL_TYPE_STYLUS));
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("processStrokeStartPointAndroidPen(10.0, 10.0, 1.0, undefined, 'pen', true)"));
		assertTrue(touch(MotionEvent.ACTION_MOVE, 80, 70, MotionEvent.TOOL_TYPE_STYLUS));
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("processStrokeDrawPointAndroidPen(20.0, 15.0, "));
		assertTrue(touch(MotionEvent.ACTION_UP, 80, 70, MotionEvent.TOOL_TYPE_STYLUS));
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("processStrokeEndPointAndroidPen(undefined , 'pen', true)"));
		String lastPen = driver.lastLoaded();
		// In pen-only mode a finger in the field is consumed and sends nothing: the last script
		// stays the same.
		assertTrue("a finger is swallowed in pen-only mode", touch(MotionEvent.ACTION_DOWN, 60, 60, MotionEvent.TOOL_TYPE_FINGER));
		assertEquals(lastPen, driver.lastLoaded());
		// 10/10 px lies before the field's 40/40 px origin, so the event is not consumed.
		assertFalse("outside the field", touch(MotionEvent.ACTION_DOWN, 10, 10, MotionEvent.TOOL_TYPE_STYLUS));

		appControl("message-dialog-opened");
		// While a message dialog is open, pen events are not captured, and they are captured again
		// once it closes.
		assertFalse(touch(MotionEvent.ACTION_DOWN, 60, 60, MotionEvent.TOOL_TYPE_STYLUS));
		appControl("message-dialog-closed");
		assertTrue(touch(MotionEvent.ACTION_DOWN, 60, 60, MotionEvent.TOOL_TYPE_STYLUS));
		appControl("signature-dialog-closed");
		assertFalse(touch(MotionEvent.ACTION_DOWN, 60, 60, MotionEvent.TOOL_TYPE_STYLUS));

		// from IT-service 3.10 on every touch in the field is drawn
		SignoSignHelper.setItServiceVersion("3.10");
		// From 3.10 a finger in the field is drawn too, marked 'touch', and the last argument
		// turns false.
		assertTrue(touch(MotionEvent.ACTION_DOWN, 60, 60, MotionEvent.TOOL_TYPE_FINGER));
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("processStrokeStartPointAndroidPen(10.0, 10.0, 1.0, undefined, 'touch', false)"));
		// the finger (pointer 0) lifted: the pen (pointer 1) moves on at index 0
		assertTrue(activity.onTouch(driver.webView(), AppDriver.touchEvent(MotionEvent.ACTION_MOVE, 1, 80, 70, MotionEvent.TOOL_TYPE_STYLUS, 0.5f)));
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("processStrokeDrawPointAndroidPen(20.0, 15.0, 0.5, undefined, 'pen', false)"));
	}

	@Test
	public void locationIsSentOnceTheViewerIsDetected() {
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location first = new Location(LocationManager.NETWORK_PROVIDER);
		first.setLatitude(48.5);
		first.setLongitude(9.25);
		// Stamped with the current elapsed time.
		first.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(first);
		driver.idle();
		// A location arriving before the viewer is only kept, not sent.
		assertFalse(driver.lastLoaded().contains("setLocation("));

		showViewer();
		// Detecting the viewer sends the kept location.
		assertTrue(driver.lastLoaded(), driver.lastLoaded().startsWith("javascript:(function() { setLocation({\"latitude\":48.5,\"longitude\":9.25,"));
		Location second = new Location(LocationManager.NETWORK_PROVIDER);
		second.setLatitude(52.0);
		// the app asks for updates at most every second
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		second.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(second);
		driver.idle();
		assertTrue(driver.lastLoaded(), driver.lastLoaded().contains("setLocation({\"latitude\":52"));
	}

	@Test
	public void photoIsScaledTurnedAndSent() throws Exception {
		showViewer();
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "camera.app.Capture";
		// Without a resolvable camera activity the app would not start the capture intent.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, camera);

		appControl("take-photo?width=300&height=200");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output goes through the app's FileProvider, and the camera writes to the file behind
		// that URI.
		assertEquals("de.melrobex.signosignmobile.fileProvider", output.getAuthority());

		// the camera writes a photo smaller than the box, taken with the device turned by 90 degrees
		// (square: Robolectric decodes MediaStore's stream at 100 x 100 whatever its size)
		File photo = new File(activity.getExternalFilesDir("Pictures"), output.getLastPathSegment());
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
		// EXIF orientation 90 makes the app turn the image.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, null);
		driver.idle();

		String script = driver.lastLoaded();
		// Scaled to fit the 300 x 200 box: 100 x 100 times min(300/100, 200/100) = 2 gives 200 x
		// 200; being square, turning does not change the size.
		assertTrue(script, script.startsWith("javascript:(function() {  setSignaturePhoto(200, 200, 'png', '"));
		// The Base64 payload runs from after "'png', '" (8 characters) to the last quote.
		byte[] png = Base64.decode(script.substring(script.indexOf("'png', '") + 8, script.lastIndexOf("'")), Base64.NO_WRAP);
		// The first two bytes of the PNG signature show the photo was re-encoded as PNG.
		assertEquals((byte) 0x89, png[0]);
		assertEquals('P', png[1]);
	}

	@Test
	public void photoOnAnUnsupportedDeviceShowsAToast() {
		// With this product set, the app treats the device as unable to take photos; no viewer is
		// needed for this check.
		ShadowBuild.setProduct("mantaray");
		appControl("take-photo?width=300&height=300");
		driver.idle();
		assertEquals(activity.getString(R.string.info_taking_photo_not_supported), ShadowToast.getTextOfLatestToast());
		// Only the toast appears; no camera intent is started.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}

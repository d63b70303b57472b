package de.melrobex.signosignmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.melrobex.signosignuniversal.R;

import app.log.SignoSignHelper;
import app.settings.SettingsStore;
import vendor.VendorServer;

/**
 * Runs the app against the stand-in server on loopback: the settings point at it and the
 * activity starts through the manifest's launcher intent.
 */
class AppDriver {

	/**
	 * The Robolectric application, shared by every call below that reads settings or grants
	 * permissions.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final File serverFiles;
	final VendorServer server;
	ActivityController<SignoSignActivity> controller;
	/** A device ends the app on an exception that its thread does not catch. */
	final List<Throwable> crashes = new CopyOnWriteArrayList<>();

	AppDriver() throws IOException {
		// A file written here is fetched by tests under server.baseUrl() + "/files/", subfolders
		// included.
		serverFiles = Files.createTempDirectory("vendor-files").toFile();
		// LoginTest waits until the app reports the IT-service version "3.10", which this server
		// is given here.
		server = new VendorServer(0, "3.10", serverFiles);
		server.start();
		// commit() writes synchronously, so both URLs are stored before any launch. Tests compare
		// page URLs against these two paths.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("URL", server.baseUrl() + "/appUniversal")
				.putString("HOME_URL", server.baseUrl() + "/appUniversalPool").commit();
		// statics of the app outlive an activity
		SignoSignActivity.showDemoOnResume = true;
		// Each driver resets these statics. A value left over from an earlier test would otherwise
		// change how the next activity starts.
		SignoSignActivity.cameraBusy = false;
		// This is cleared so that a wait for "3.10" only succeeds on a value read in this run.
		SignoSignHelper.setItServiceVersion("");
		// a device's first WebView allows CookieSyncManager.getInstance(); Robolectric's needs createInstance
		CookieSyncManager.createInstance(app);
		// This replaces the process-wide handler. It collects exceptions from background threads,
		// and waitUntil rethrows the first of them.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	/** The privacy notice was accepted and the permissions granted on an earlier start. */
	AppDriver returningUser() {
		// The privacy notice is skipped only when the stored value is "1".
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("hasReadDataProtection", "1").commit();
		// A test may still deny one of these afterwards to make the app ask for it.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES);
		return this;
	}

	/**
	 * Registers the account on the server and stores the same credentials in the app. A test may
	 * overwrite the password afterwards to get a rejected login.
	 */
	AppDriver loggedIn(String user, String password) {
		server.addUser(user, password);
		SettingsStore.saveUsername(user, app);
		SettingsStore.savePassword(password, app);
		return this;
	}

	Intent launcherIntent() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	SignoSignActivity launch() {
		return launch(launcherIntent());
	}

	SignoSignActivity launch(Intent intent) {
		// setup() runs the activity through create, start and resume. The controller is kept so
		// that newIntent and recreate act on the latest activity.
		controller = Robolectric.buildActivity(SignoSignActivity.class, intent).setup();
		return controller.get();
	}

	WebView webView() {
		// Reads the view from the latest activity, so after recreate or a second launch it is that
		// activity's WebView.
		return (WebView) controller.get().findViewById(R.id.web_container);
	}

	/** The page the WebView shows. */
	String pageUrl() {
		return webView().getUrl();
	}

	/** The last URL or script given to the WebView. */
	String lastLoaded() {
		// This includes javascript: calls, which pageUrl leaves out.
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** A touch of one pointer of the given tool. */
	static MotionEvent touchEvent(int action, float x, float y, int toolType, float pressure) {
		return touchEvent(action, 0, x, y, toolType, pressure);
	}

	/**
	 * Builds an event with exactly one pointer. Meta state, buttons, device, edge flags, source
	 * and flags are 0, and both precisions are 1. Example: touchEvent(ACTION_DOWN, 10, 20,
	 * TOOL_TYPE_STYLUS, 0.5f).
	 */
	static MotionEvent touchEvent(int action, int pointerId, float x, float y, int toolType, float pressure) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.id = pointerId;
		properties.toolType = toolType;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		coords.pressure = pressure;
		// Down time and event time are equal, so each event is timed as the start of its own
		// gesture.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	void idle() {
		// Runs the main-thread tasks that are due now, such as results that background work posts
		// back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitUntil(String what, BooleanSupplier condition) {
		// The limit uses the wall clock because the server and the app's background threads run in
		// real time while the main looper only moves on in idle().
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			// Crashes are checked before the condition, so an uncaught exception fails the test
			// even when the condition holds.
			if (!crashes.isEmpty()) {
				throw new AssertionError("the app crashed", crashes.get(0));
			}
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The requests the server saw are part of the message, to show how far the app
				// got.
				fail("timed out waiting for " + what + "; server saw " + server.requests());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	void close() {
		// Only the server is stopped. The temporary file folder stays.
		server.stop();
	}
}

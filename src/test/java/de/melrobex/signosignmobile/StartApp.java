/*
 * Walks a first start and prints what a person would see, without asserting anything. start()
 * launches the app and prints the screen. If the notice dialog is shown, it presses its yes
 * button. If the demo screen was then started, it lists that screen's buttons, picks the first
 * demo document, hands the result back and waits for a viewer URL. print() is called before and
 * after this: it reports the dialogs under the two known fragment tags, the latest toast and the
 * WebView URL.
 */
package de.melrobex.signosignmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.melrobex.signosignuniversal.R;

/**
 * The README's start: the stand-in server on loopback, the settings pointing at it, and the app
 * started through the manifest's launcher intent under Robolectric (the host), printing its screen.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		System.out.println("Stand-in server: " + driver.server.baseUrl());
		SignoSignActivity activity = driver.launch();
		print(driver);

		// The notice fragment, if any, is shown under the tag "myDialog"; pressing yes is needed
		// before the app goes on.
		Fragment notice = activity.getFragmentManager().findFragmentByTag("myDialog");
		if (notice != null) {
			System.out.println("Pressing " + ((Button) notice.getView().findViewById(R.id.yes)).getText());
			notice.getView().findViewById(R.id.yes).performClick();
			driver.idle();
		}
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		// The demo path is followed only when the next started activity is Demo_Activity;
		// otherwise the second print shows where the app stopped.
		if (next != null && next.intent.getComponent().getClassName().equals(Demo_Activity.class.getName())) {
			Demo_Activity demo = Robolectric.buildActivity(Demo_Activity.class, next.intent).setup().get();
			System.out.println("Screen: demo screen (request " + next.requestCode + ") with buttons:");
			for (int id : new int[] { R.id.demo_document1, R.id.demo_document2, R.id.demo_settings, R.id.demo_exit }) {
				System.out.println("  [" + ((Button) demo.findViewById(id)).getText() + "]");
			}
			System.out.println("Pressing " + ((Button) demo.findViewById(R.id.demo_document1)).getText());
			demo.findViewById(R.id.demo_document1).performClick();
			Intent result = shadowOf(demo).getResultIntent();
			// Robolectric does not deliver results on its own, so the demo screen's result is
			// passed to the main activity by hand.
			shadowOf(activity).receiveResult(next.intent, shadowOf(demo).getResultCode(), result);
			driver.waitUntil("the viewer", () -> driver.pageUrl() != null && driver.pageUrl().contains("action=viewer"));
		}
		print(driver);
		driver.close();
	}

	private static void print(AppDriver driver) {
		SignoSignActivity activity = driver.controller.get();
		for (String tag : new String[] { "myDialog", "ReceiptNotWrittenDialog" }) {
			Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
			// The privacy notice prints its loaded page and button labels. Any other
			// DialogFragment is read as an AlertDialog message.
			if (fragment instanceof PrivacyNoticeDialog) {
				System.out.println("Dialog: privacy notice " + shadowOf((WebView) fragment.getView().findViewById(R.id.webview_eula)).getLastLoadedUrl()
						+ " [" + ((TextView) fragment.getView().findViewById(R.id.no)).getText() + "] ["
						+ ((TextView) fragment.getView().findViewById(R.id.yes)).getText() + "]");
			} else if (fragment instanceof DialogFragment) {
				Dialog dialog = ((DialogFragment) fragment).getDialog();
				System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}
		// Only the latest toast is printed, and only if any was shown.
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("WebView URL: " + driver.pageUrl());
	}
}

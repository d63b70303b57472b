/*
 * Static helpers shared by the app's screens and network code: they classify file names by
 * extension, build the user agent and the viewer's address from the stored settings, and read the
 * screen orientation. The IT-Service version lives in a static field, so every caller in the
 * process shares the one value: setItServiceVersion stores it and getItServiceVersion reads it
 * back.
 */
package app.log;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import de.melrobex.signosignuniversal.R;

import app.device.DeviceInfo;
import app.settings.SettingsStore;

public class SignoSignHelper {

	// version of the IT-Service read from the server, "" until read
	private static String itServiceVersion = "";

	/**
	 * Null and "" both count as empty; buildViewerUrl uses this to leave a query parameter out.
	 */
	public static boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}

	public static String getMimeType(String fileName) {
		// The name is lower-cased first, so "Scan.PDF" also gives application/pdf. Any other
		// extension falls back to application/octet-stream.
		String name = fileName.toLowerCase();
		if (name.endsWith(".pdf")) {
			return "application/pdf";
		} else if (name.endsWith(".sgn")) {
			return "application/sgn";
		}
		return "application/octet-stream";
	}

	public static String getUserAgent(String defaultAgent, Context context) {
		// Appends a space, the app's name, a slash and the app's version to the given agent.
		return defaultAgent + " " + context.getString(R.string.app_name) + "/"
				+ DeviceInfo.fromContext(context).getAppVersion();
	}

	public static void setItServiceVersion(String version) {
		itServiceVersion = version;
	}

	public static String getItServiceVersion() {
		return itServiceVersion;
	}

	public static ScreenOrientation getScreenOrientation(Context context) {
		// Any orientation other than landscape, including an undefined one, yields PORTRAIT.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT;
	}

	public static String buildViewerUrl(String docId, Context context, String token, boolean useHomeUrl,
			Boolean saveEnabled, Boolean documentSharing, String uploadUrl, String homeUrl) {
		// Starts from the server URL in the settings. For docId 42, token "t" and every other
		// option null or false, the result is <url>?action=viewer&documentid=42&token=t, with
		// values percent-encoded by Uri.Builder.
		Uri.Builder builder = Uri.parse(SettingsStore.getUrl(context)).buildUpon()
				.appendQueryParameter("action", "viewer")
				.appendQueryParameter("documentid", docId);
		if (isNotEmpty(token)) {
			builder.appendQueryParameter("token", token);
		}
		// Null leaves the parameter out, while Boolean.FALSE sends saveEnabled=false.
		if (saveEnabled != null) {
			builder.appendQueryParameter("saveEnabled", saveEnabled.toString());
		}
		if (documentSharing != null) {
			builder.appendQueryParameter("documentSharing", documentSharing.toString());
		}
		if (isNotEmpty(uploadUrl)) {
			builder.appendQueryParameter("uploadUrl", uploadUrl);
		}
		// HomeURL is sent only when the caller asks for it and a non-empty home URL is given.
		if (useHomeUrl && isNotEmpty(homeUrl)) {
			builder.appendQueryParameter("HomeURL", homeUrl);
		}
		return builder.build().toString();
	}

	/**
	 * Only devices before Android 7.0 may proceed past an SSL error.
	 */
	public static boolean mayProceedOnSslError() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}
}

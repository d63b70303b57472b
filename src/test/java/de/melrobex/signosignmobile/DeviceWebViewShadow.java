package de.melrobex.signosignmobile;

import android.os.Looper;
import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host's part: Robolectric's WebView reports the last loadUrl as its URL, null before one, and
 * counts javascript: calls as pages. A device reports the page shown: the data URL after loadData,
 * and the same page after a javascript: call, and refuses a call from another thread than the UI's.
 */
@Implements(WebView.class)
public class DeviceWebViewShadow extends ShadowWebView {

	private String pageUrl;

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// As on a device, a call from another thread throws. Thrown on a background thread, it
		// ends up in AppDriver's crash list.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
		}
		super.loadUrl(url, additionalHttpHeaders);
		// A javascript: call runs in the current page, so the page URL stays.
		if (!url.startsWith("javascript:")) {
			pageUrl = url;
		}
	}

	@Implementation
	@Override
	protected void loadData(String data, String mimeType, String encoding) {
		super.loadData(data, mimeType, encoding);
		// Example: loadData("<p>", "text/html", null) makes the URL "data:text/html,<p>".
		pageUrl = "data:" + mimeType + "," + data;
	}

	@Implementation
	@Override
	protected String getUrl() {
		return pageUrl;
	}
}

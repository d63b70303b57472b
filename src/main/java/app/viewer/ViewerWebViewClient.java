package app.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.melrobex.signosignmobile.SignoSignActivity;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;
import app.log.SignoSignHelper;

public class ViewerWebViewClient extends WebViewClient {

    public interface ViewListener {
        void onShowView();
    }

    private String tag = "WebViewClient";

    ViewListener viewListener = null;

    private ViewerCallbacks bridge = null;

    /**
     * Set by the export commands and read when the download URL comes back, so only the most
     * recent command decides the export.
     */
    private ExportMode exportMode = ExportMode.OPEN_IN;
    private WebView webView;

    private boolean trackingLocation = false;
    /**
     * Kept even while tracking is off, so onViewerChecked can send it as soon as the viewer is
     * confirmed.
     */
    private Location lastLocation = null;
    /**
     * Pairs the dialog open and close commands, so a close without a preceding open does not
     * refresh pen settings.
     */
    private boolean messageDialogOpen = false;

    /**
     * Holds a docSaved= document URL seen during navigation. It is reloaded after later
     * app-control commands until a viewer URL clears it.
     */
    private String pendingUrl = "";

    /**
     * Each export command sets the mode before asking the page, because exportDocument reads it
     * only when the page's answer arrives.
     */
    private void selectMailExport() {
        exportMode = ExportMode.MAIL;
        bridge.readDownloadUrl();
    }

    private void selectOpenInExport() {
        exportMode = ExportMode.OPEN_IN;
        bridge.readDownloadUrl();
    }

    private void selectPrintExport() {
        exportMode = ExportMode.PRINT;
        bridge.readDownloadUrl();
    }

    /**
     * Takes the text after the first '?', splits it on '&', then splits each pair on '='. Without
     * a '?', indexOf returns -1 and the whole string is parsed. Values are not URL-decoded, a key
     * without '=' maps to "", and a later duplicate key overwrites an earlier one. Example:
     * "...take-photo?w=640&x" gives {w=640, x=""}.
     */
    public static Map<String, String> parseQuery(String downloadUrl) {

        int start = downloadUrl.indexOf("?");
        String query = downloadUrl.substring(start + 1);
        String[] pairs = query.split("&");
        Map<String, String> query_pairs = new HashMap<String, String>();
        try {
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                query_pairs.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        } catch (Exception e) {
            return null;
        }

        return query_pairs;
    }

    public void closeDocument() {
        bridge.closeDocument();
    }

    public void endStroke(float XCord, float YCord, float pressure, int type, boolean isEnd,
            String id) {
        bridge.endStroke(XCord, YCord, pressure, type, isEnd, id);
    }

    public void drawStrokePoint(float XCord, float YCord, float pressure, int type, boolean isEnd,
            String id) {
        bridge.drawStrokePoint(XCord, YCord, pressure, type, isEnd, id);
    }

    public void startStroke(float XCord, float YCord, float pressure, int type, boolean isEnd,
            String id) {
        bridge.startStroke(XCord, YCord, pressure, type, isEnd, id);
    }

    /**
     * A javascript: URL runs its script in the current page. WebView calls belong on the UI
     * thread, and the bridge's script-invoked methods are not on it, so the load is posted through
     * the activity.
     */
    void evaluateScript(final String script) {
        // The login script carries credentials and is not logged
        if (!script.contains("receiveLoginData(")) {
            Log.d(tag, script);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    public void exitApp() {
        bridge.exitApp();
    }

    void exportDocument(String downloadUrl) {
        if (exportMode == ExportMode.OPEN_IN) {
            activity.exportDocument(downloadUrl);
        } else if (exportMode == ExportMode.MAIL) {
            activity.sendDocument(downloadUrl);
        } else if (exportMode == ExportMode.PRINT) {
            activity.printDocument(downloadUrl);
        }
    }

    public void insertPhoto(int width, int height, byte[] imageBytes) {
        bridge.insertSignaturePhoto(width, height, imageBytes);
    }

    /**
     * The bridge calls this after each finished page reports whether it is the viewer. Tracking
     * follows the answer, and a location stored earlier is sent at once when the viewer appears.
     */
    void onViewerChecked(boolean isViewer) {
        activity.setViewerLoaded(isViewer);
        trackingLocation = isViewer;
        if (isViewer && lastLocation != null) {
            bridge.setLocation(lastLocation);
        }
    }

    private SignoSignActivity activity;

    public void setActivity(SignoSignActivity activity) {
        this.activity = activity;
    }

    public void setBridge(ViewerScriptBridge bridge) {
        this.bridge = bridge;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug(ViewerWebViewClient.class, "PageLoadFinished: " + url);
        // Every finished page is checked, and the answer arrives later through
        // checkViewerPageResponse.
        bridge.checkViewerPage();
        Log.d(tag, "onPageFinished: " + url);
        if (url.contains("action=viewer")) {
            Log.d(tag, "onPageFinished:  onShowView");
            // viewListener must be set by now, since it is called without a null check.
            viewListener.onShowView();
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        Logger.debug(ViewerWebViewClient.class, "PageLoadStarted: " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        activity.reportWebviewFailure(description, failingUrl);

        StringBuilder sb = new StringBuilder();
        sb.append("WebViewLoadError");
        sb.append(": " + "failureCode=" + errorCode);
        sb.append(", " + "description=" + description);
        sb.append(", " + "failingUrl=" + failingUrl);

        Logger.info(ViewerWebViewClient.class, sb.toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // The message collects the URL, the certificate, a readable reason for the primary error
        // and its numeric code. It is logged at info level when proceeding; when cancelling it is
        // logged at error level and also passed to the activity.
        StringBuilder sb = new StringBuilder();
        sb.append("SSL Erro for Url '" + error.getUrl() + "'");
        sb.append(", " + "Certificate '" + error.getCertificate().toString() + "'");
        sb.append(", " + "reason '");

        switch (error.getPrimaryError()) {
        case SslError.SSL_NOTYETVALID:
            sb.append("Certificate is not validated");
            break;

        case SslError.SSL_EXPIRED:
            sb.append("Certificate is expired");
            break;
        case SslError.SSL_IDMISMATCH:
            sb.append("Hostname did not match");
            break;
        case SslError.SSL_UNTRUSTED:
            sb.append("Certificate is untrusted");
            break;

        case SslError.SSL_DATE_INVALID:
            sb.append("Date of the certificate is invalid");
            break;
        case SslError.SSL_INVALID:
            sb.append("Generic SSL Error");
            break;

        default:
            sb.append("Unknown SSL Error");
            break;

        }
        sb.append("'");
        sb.append(", " + "SslErrorCode '" + error.getPrimaryError() + "'");

        // Proceed despite the SSL error only where the helper permits it
        if (SignoSignHelper.mayProceedOnSslError()) {
            Logger.info(ViewerWebViewClient.class, sb.toString());
            handler.proceed();
        } else {
            Logger.error(ViewerWebViewClient.class, sb.toString());
            handler.cancel();
            activity.reportWebviewFailure(sb.toString(), error.getUrl());
        }
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void updateLocation(Location location) {
        // The location is always stored, but reaches the page only while the viewer is loaded;
        // otherwise onViewerChecked sends it later.
        lastLocation = location;
        if (trackingLocation) {
            bridge.setLocation(location);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(tag, "appcontrol: " + url);
        Map<String, String> query_pairs = null;

        // Document URLs with docSaved= are remembered unless they are app-control commands. A
        // viewer URL always clears the memory, and both checks run before the command handling
        // below.
        if (!url.contains("http://app-control") && url.contains("docSaved=")) {
            pendingUrl = url;
        }
        if (url.contains("action=viewer")) {
            pendingUrl = "";
        }

        // Commands are matched in this order and only the first match runs. Some use endsWith and
        // others contains, so a query string after provide-login-data, doLogout or print-doc stops
        // those from matching.
        if (url.startsWith("http://app-control")) {

            if (url.endsWith("provide-login-data")) {
                bridge.formLogin();
            } else if (url.endsWith("doLogout")) {
                activity.doLogout(true);
            } else if (url.contains("signature-recording-started")) {
                activity.blockOrientationChange();
            } else if (url.contains("signature-dialog-opened")
                    || url.contains("move-signature-area")) {

                query_pairs = parseQuery(url);

                activity.setSignfieldLocation(query_pairs);

            } else if (url.contains("signature-dialog-closed")) {
                activity.disableOnlyPen();
            } else if (url.contains("message-dialog-opened")) {
                messageDialogOpen = true;
                activity.resetOnlyPen();
            } else if (url.contains("message-dialog-closed")) {
                if (messageDialogOpen) {
                    messageDialogOpen = false;
                    activity.updateSpenSetting();
                }
            } else if (url.endsWith("signature-recording-stopped")) {
                activity.unblockOrientationChange();
            } else if (url.endsWith("open-in")) {
                selectOpenInExport();
            } else if (url.endsWith("send-mail")) {
                selectMailExport();
            } else if (url.endsWith("print-doc")) {
                selectPrintExport();
            } else if (url.contains("take-photo")) {

                // check if the camera is in use
                Log.d("takephoto", "photoModus: " + SignoSignActivity.cameraBusy);

                // The shared static flag blocks a second photo request while one is active. It is
                // set before the activity starts the photo, and later requests are ignored until
                // it is false again.
                if (!SignoSignActivity.cameraBusy) {
                    SignoSignActivity.cameraBusy = true;
                    query_pairs = parseQuery(url);
                    activity.takePhoto(query_pairs);
                }

            } else if (url.endsWith("close-app")) {
                activity.closeApp();
            }

            // After any command except the login-data request, a remembered document URL is
            // reloaded. It stays remembered until a viewer URL clears it, so later commands reload
            // it again.
            if (pendingUrl.length() > 0 && !url.endsWith("provide-login-data")) {
                Log.d("appcontrol", "Load loadURL");
                webView.loadUrl(pendingUrl);
            }

            return true;
        } else if (url.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The WebView's context is cast to Activity to start the mail app, so the view must
            // belong to an Activity.
            Activity att = (Activity) view.getContext();
            att.startActivity(i);
            return true;
        } else {
            // Any URL with demouser, other than a viewer URL, resets the session and restarts; the
            // checks below still run afterwards.
            if (url.contains("demouser") && !url.contains("action=viewer")) {
                activity.resetSessionAndRestart();
            }

            if (url.contains("action=EXPORT")) {
                // EXPORT links skip asking the page for the download URL: the mode is forced to
                // OPEN_IN and this URL itself is exported.
                exportMode = ExportMode.OPEN_IN;
                exportDocument(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

}

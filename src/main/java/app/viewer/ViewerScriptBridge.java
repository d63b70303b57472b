/*
 * Turns native events into JavaScript calls on the loaded page and receives the page's answers.
 * Each outgoing call is built as a javascript: URL and passed to the web client's evaluateScript.
 * checkViewerPage and readDownloadUrl make the page call back checkViewerPageResponse and
 * documentDownloadUrl, which are exposed to script. Those answers drive viewer setup, location
 * tracking and export in the web client. Context and web client must both be set through the
 * setters before any call.
 */
package app.viewer;

import android.content.Context;
import android.location.Location;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import app.device.DeviceInfo;
import app.log.DeviceInfoJson;
import app.log.Logger;
import app.log.ScreenOrientation;
import app.log.SignoSignHelper;

import app.settings.SettingsStore;

public class ViewerScriptBridge implements ViewerCallbacks {

    private Context context;
    private ViewerWebViewClient webViewClient;

    /**
     * Called from checkViewerPageResponse once the page reports it is the viewer. The device JSON
     * is inserted as an object literal, so a landscape device yields initviewer(true, {...}, true,
     * false).
     */
    private void initViewer() {
        Logger.debug(ViewerScriptBridge.class, "init the viewer");
        String deviceInfoJson = DeviceInfoJson.toJson(DeviceInfo.fromContext(context));
        ScreenOrientation orientation = SignoSignHelper.getScreenOrientation(context);
        boolean isLandscape = ScreenOrientation.LANDSCAPE == orientation;

        String script = "javascript:(function() { " +
                "initviewer(" +
                isLandscape + ", " +
                deviceInfoJson +
                ", true, false)" +
                "; })()";

        webViewClient.evaluateScript(script);
    }

    @Override
    public void drawStrokePoint(float XCord, float YCord, float pressure, int type, boolean isEnd,
            String id) {
        // The type argument is not sent. The page receives x, y and pressure, the literal
        // undefined, the id in single quotes and the end flag.
        StringBuilder script = new StringBuilder("javascript:(function() { processStrokeDrawPointAndroidPen(");
        script.append(XCord + ", " + YCord + ", " +
                pressure + ", " +
                "undefined, " + "'" + id + "', " +
                isEnd);
        script.append("); })()");

        String finalScript = script.toString();
        Logger.debug(ViewerScriptBridge.class,
                "Set processStrokeDrawPointAndroidPen to JavaScript: " + finalScript);
        webViewClient.evaluateScript(script.toString());
    }

    @Override
    public void readDownloadUrl() {
        Logger.debug(ViewerScriptBridge.class, "Read document Download URL");

        // The page evaluates getDownloadUrl() and passes the result to documentDownloadUrl through
        // the window property named here, which completes an export that the web client started.
        StringBuilder sbScript = new StringBuilder("javascript:window.");
        sbScript.append("edocboxJS");
        sbScript.append(".documentDownloadUrl( ");
        sbScript.append("(function() { return getDownloadUrl(); })()");
        sbScript.append(");");
        webViewClient.evaluateScript(sbScript.toString());
    }

    @Override
    public void exitApp() {
        StringBuilder script = new StringBuilder("javascript:(function() { exitApp(");
        script.append("");
        script.append("); })()");

        String finalScript = script.toString();
        Logger.debug(ViewerScriptBridge.class, "exec exitApp to JavaScript: " + finalScript);
        webViewClient.evaluateScript(script.toString());
    }

    @JavascriptInterface
    public void checkViewerPageResponse(boolean isViewer) {
        if (isViewer) {
            initViewer();
        }
        // The web client is told in both cases, so location tracking is switched off again when a
        // non-viewer page loads.
        webViewClient.onViewerChecked(isViewer);
    }

    @Override
    public void setLocation(Location location) {
        StringBuilder script = new StringBuilder("javascript:(function() { setLocation(");

        script.append(DeviceInfoJson.locationToJson(location));
        script.append("); })()");

        String finalScript = script.toString();
        Logger.debug(ViewerScriptBridge.class, "Set Location to JavaScript: " + finalScript);
        webViewClient.evaluateScript(script.toString());
    }

    @JavascriptInterface
    public void documentDownloadUrl(String downloadUrl) {
        // The export runs only when the helper's non-empty check passes; otherwise the page's
        // answer is dropped and nothing is exported.
        if (SignoSignHelper.isNotEmpty(downloadUrl)) {
            webViewClient.exportDocument(downloadUrl);
        }
    }

    @Override
    public void endStroke(float XCord, float YCord, float pressure, int type, boolean isEnd,
            String id) {
        StringBuilder script = new StringBuilder("javascript:(function() { processStrokeEndPointAndroidPen(");
        // Unlike start and draw, the end call carries no coordinates or pressure, only undefined,
        // the quoted id and the end flag.
        script.append("undefined " + ", " +
                "'" + id + "', " +
                isEnd);
        script.append("); })()");

        String finalScript = script.toString();
        Logger.debug(ViewerScriptBridge.class,
                "Set processStrokeEndPointAndroidPen to JavaScript: " + finalScript);
        webViewClient.evaluateScript(script.toString());
    }

    @Override
    public void startStroke(float XCord, float YCord, float pressure, int type, boolean isEnd,
            String id) {
        StringBuilder script = new StringBuilder("javascript:(function() { processStrokeStartPointAndroidPen(");
        // Example: startStroke(10.5f, 20f, 0.8f, 1, false, "s1") produces
        // processStrokeStartPointAndroidPen(10.5, 20.0, 0.8, undefined, 's1', false) inside the
        // wrapper function.
        script.append(XCord + ", " + YCord + ", " +
                pressure + ", " +
                "undefined, " + "'" + id + "', " +
                isEnd);
        script.append("); })()");

        String finalScript = script.toString();
        Logger.debug(ViewerScriptBridge.class,
                "Set processStrokeStartPointAndroidPen to JavaScript: " + finalScript);
        webViewClient.evaluateScript(script.toString());
    }

    @Override
    public void checkViewerPage() {
        Logger.debug(ViewerScriptBridge.class, "Checking for ViewerPage");

        StringBuilder sbScript = new StringBuilder("javascript:window.");
        sbScript.append("edocboxJS");
        sbScript.append(".checkViewerPageResponse( ");
        sbScript.append("(function() {");
        // The page counts as the viewer only if its first meta tag with this name has content
        // exactly 'true'. No such tag, or any other value, answers false.
        sbScript.append("metaTags = document.getElementsByName('de.melrobex.signosignmobile.webapplication');");
        sbScript.append("if (metaTags.length == 0) { return false; }");
        sbScript.append("else if (metaTags[0].getAttribute('content') == 'true') { return true; } else { return false; }");
        sbScript.append("})()");
        sbScript.append(");");
        webViewClient.evaluateScript(sbScript.toString());
    }

    @Override
    public void insertSignaturePhoto(int width, int height, byte[] imageBytes) {
        Logger.debug(ViewerScriptBridge.class, "Inserting image to Javascipt");
        // NO_WRAP keeps the Base64 text on one line, because a line break inside the single-quoted
        // JavaScript string would end the literal and make the script fail.
        String imageBase = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        webViewClient.evaluateScript(
                "javascript:(function() {  " +
                        "setSignaturePhoto(" + width + ", " + height + ", 'png', '" + imageBase + "'); })()");
    }

    @Override
    public void formLogin() {
        Logger.debug(ViewerScriptBridge.class, "Execute FormLogin");

        // Quoted as JavaScript string literals so the login data cannot break out of the call
        String script = "javascript:(function() { " +
                "receiveLoginData(" +
                JSONObject.quote(SettingsStore.getUsername(context)) + ", " +
                JSONObject.quote(SettingsStore.getPassword(context)) +
                "); })()";

        webViewClient.evaluateScript(script);
    }

    @Override
    public void closeDocument() {
        StringBuilder script = new StringBuilder("javascript:(function() { closeDocumentByButton(");
        script.append("");
        script.append("); })()");

        String finalScript = script.toString();
        Logger.debug(ViewerScriptBridge.class,
                "exec closeDocumentByButton to JavaScript: " + finalScript);
        webViewClient.evaluateScript(script.toString());
    }

    // --- Der gesammte Rest ist nur Constructor Code

    public void setContext(Context context) {
        // Must be set before initViewer or formLogin run, since both read device data or stored
        // credentials through it.
        this.context = context;
    }

    public void setWebViewClient(ViewerWebViewClient webViewClient) {
        // Every outgoing call and both page answers go through this client, so it must be set
        // before the first page finishes loading.
        this.webViewClient = webViewClient;
    }
}

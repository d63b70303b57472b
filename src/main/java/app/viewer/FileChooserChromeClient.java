/*
 * Answers file inputs in the page with the app's own file picker instead of the system one, and
 * copies script console output into the app log. The callback that the WebView supplies is stored
 * when the picker opens. It is then handed, together with the chosen path, to the registered
 * listener, which is responsible for answering it.
 */
package app.viewer;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.melrobex.signosignuniversal.R;

import app.filepicker.FilePickerDialog;
import app.filepicker.FilePickerMode;
import app.filepicker.FileSelectionListener;
import app.log.Logger;

public class FileChooserChromeClient extends WebChromeClient {

    private Activity activity;

    public FileChooserChromeClient(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Only the latest chooser's callback is kept, so a second request replaces it before the first
     * is answered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public interface FileChooserListener {
        void onFileSelected(String path, ValueCallback<Uri[]> filePathCallback);
    }

    FileChooserListener listener = null;

    public void setListener(FileChooserListener listener) {
        this.listener = listener;
    }

    FileSelectionListener fileSelectedListener = new FileSelectionListener() {
        @Override
        public void onFileSelected(String path, int index) {
            Log.d("docapp", "Datei: " + path);
            // The listener must be set before a file is picked, because it is called without a
            // null check.
            listener.onFileSelected(path, filePathCallback);
        }
    };

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String level = consoleMessage.messageLevel().name();
        String message = consoleMessage.message();
        int line = consoleMessage.lineNumber();

        Logger.info(FileChooserChromeClient.class, "JS: " + level + ": " + message + " (line "
                + line + ")");

        // Returning true marks the message as handled, so the WebView does not log it again
        // itself.
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
            FileChooserParams fileChooserParams) {
        filePathCallback = valueCallback;

        String[] filters = { ".pdf", ".sgn" };

        FilePickerDialog fpd = new FilePickerDialog(webView.getContext(), FilePickerMode.LOAD, fileSelectedListener,
                filters, webView.getContext()
                        .getString(R.string.fileselectortitle), 4813, activity);
        fpd.show();

        return true;
    }
}

/*
 * Activity with no screen of its own that passes a document to the system print service. The data
 * Uri and the "title" extra of the starting intent name the content, and the adapter copies the
 * bytes into the print destination. The activity finishes when the print framework calls onFinish.
 */
package de.melrobex.signosignmobile.printing;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.Logger;

/**
 * Hands the PDF of the intent's data Uri to Android's print service under the intent's title.
 */
public class PrintDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Uri documentUri = getIntent().getData();
		final String title = getIntent().getStringExtra("title");

		PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
		// The null attributes let the print service start from its defaults.
		printManager.print(title, new PrintDocumentAdapter() {
			@Override
			public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
					CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
				// No page count is given, and the layout is always reported as changed, whatever
				// the new attributes are.
				callback.onLayoutFinished(new PrintDocumentInfo.Builder(title)
						.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
			}

			@Override
			public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
					CancellationSignal cancellationSignal, WriteResultCallback callback) {
				// Both streams are closed by try-with-resources. The file is copied in 4096-byte
				// chunks until read returns -1.
				try (InputStream in = getContentResolver().openInputStream(documentUri);
						OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					// ALL_PAGES is reported whatever pages were requested, since the whole file
					// was written.
					callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
				} catch (IOException e) {
					Logger.error(PrintDialogActivity.class, "Printing failed", e);
					// An IOException from opening or copying is logged, and its message is handed
					// to the print service as the reason for the failure.
					callback.onWriteFailed(e.getMessage());
				}
			}

			@Override
			public void onFinish() {
				// the print job is bound to this activity: end it only when printing is done
				finish();
			}
		}, null);
	}
}

/*
 * Serves files from the app's private files directory to other apps through content URIs that each
 * end in a random UUID. createExportUri must run first: it registers an entry under the URI string
 * in a static map shared by every provider instance, and getType, openFile and query look entries
 * up by that same string. A URI that is not in the map yields null or a FileNotFoundException.
 * clearExports empties the map, after which no earlier URI resolves. Files are opened read-only,
 * and insert, update and delete change nothing.
 */
package de.melrobex.signosignmobile.export;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.log.SignoSignHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FileProvider extends ContentProvider {

	/**
	 * Keyed by the full URI string rather than the UUID alone, so lookups succeed only for the
	 * exact string that createExportUri built; every access goes through a synchronized static
	 * method.
	 */
	private static Map<String, ExportEntry> entries = new HashMap<String, ExportEntry>();

	public synchronized static void clearExports() {
		entries.clear();
	}

	private synchronized static ExportEntry findEntry(Uri uri) {
		return entries.get(uri.toString());
	}

	public synchronized static Uri createExportUri(String fileName, int size) {

		// A fresh UUID gives each export its own URI, even when the same file name is exported
		// twice.
		String uuid = UUID.randomUUID().toString();

		String uriString = "content://de.melrobex.signosignmobile.export/"
				+ uuid;

		Uri uri = Uri.parse(uriString);

		ExportEntry exportEntry = new ExportEntry();

		exportEntry.setFileName(fileName);
		// The MIME type is derived once here from the file name, and getType later returns it
		// unchanged.
		exportEntry.setMimeType(SignoSignHelper.getMimeType(fileName));
		exportEntry.setSize(size);

		entries.put(uriString, exportEntry);

		return uri;

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// not implemented
		return 0;
	}

	@Override
	public String getType(Uri uri) {

		ExportEntry entry = findEntry(uri);

		if (entry != null) {
			return entry.getMimeType();
		}

		return null;

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// not implemented
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {

		ExportEntry entry = findEntry(uri);

		if (entry == null)
			throw new FileNotFoundException(
					"No File ready for export for uri: " + uri.toString());

		// Only the stored name is resolved against getFilesDir(), and an entry can remain after
		// its file is gone, which is why existence is checked separately.
		File file = new File(getContext().getFilesDir(), entry.getFileName());

		if (!file.exists())
			throw new FileNotFoundException(
					"No File ready for export for uri: " + uri.toString());

		return ParcelFileDescriptor
				.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		ExportEntry entry = findEntry(uri);

		if (entry == null)
			return null;

		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();

		// no projection asks for all columns
		for (String p : projection != null ? projection : new String[] { "_display_name", "_size" }) {

			if ("_display_name".equals(p)) {
				columns.add(p);
				values.add(entry.getFileName());
			} else if ("_size".equals(p)) {
				columns.add(p);
				values.add(entry.getSize());
			}
		}

		String[] columnArray = new String[columns.size()];
		columns.toArray(columnArray);

		MatrixCursor cursor = new MatrixCursor(columnArray);

		Object[] valueArray = new Object[values.size()];
		values.toArray(valueArray);
		// Exactly one row, whose values are in the same order as the columns collected above.
		cursor.addRow(valueArray);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// not implemented
		return 0;
	}
}

/*
 * Shows a navigable file list as an AlertDialog, starting at external storage. show() lists the
 * current folder's subfolders and the files whose lowercased names end with one of the filters,
 * and puts the parent first as "..". Tapping a folder replaces the folder field and calls show()
 * again. Tapping a file, or cancelling, reports to the listener.
 */
package app.filepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists folders and the files that end in one of the filters, starting at external storage.
 */
public class FilePickerDialog {

	private final Context context;
	private final FileSelectionListener listener;
	private final String[] filters;
	private final String title;
	/**
	 * Current folder; each folder tap changes it, so a later show() opens where the user last
	 * navigated.
	 */
	private File folder = Environment.getExternalStorageDirectory();

	public FilePickerDialog(Context context, FilePickerMode mode, FileSelectionListener listener,
			String[] filters, String title, int requestCode, Activity activity) {
		this.context = context;
		this.listener = listener;
		this.filters = filters;
		this.title = title;
	}

	private List<File> listEntries() {
		List<File> entries = new ArrayList<File>();
		// listFiles returns null for unreadable or non-directory paths, and an empty list then
		// results.
		File[] files = folder.listFiles();
		if (files == null) {
			return entries;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory() || matchesFilter(file.getName())) {
				entries.add(file);
			}
		}
		return entries;
	}

	private boolean matchesFilter(String name) {
		for (String filter : filters) {
			// Only the name is lowercased, so filters must be lowercase: ".pdf" matches "A.PDF",
			// but a filter like ".PDF" never matches.
			if (name.toLowerCase().endsWith(filter)) {
				return true;
			}
		}
		return false;
	}

	public void show() {
		final List<File> entries = listEntries();
		if (folder.getParentFile() != null) {
			entries.add(0, folder.getParentFile());
		}
		String[] names = new String[entries.size()];
		for (int i = 0; i < names.length; i++) {
			File entry = entries.get(i);
			names[i] = entry.equals(folder.getParentFile()) ? ".." : entry.isDirectory() ? entry.getName() + "/" : entry.getName();
		}
		new AlertDialog.Builder(context).setTitle(title + ": " + folder.getPath())
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File chosen = entries.get(which);
						if (chosen.isDirectory()) {
							folder = chosen;
							show();
						} else {
							// which counts the ".." row, so the reported index is one higher
							// whenever a parent exists.
							listener.onFileSelected(chosen.getAbsolutePath(), which);
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						listener.onFileSelected(null, -1);
					}
				}).show();
	}
}

package de.melrobex.signosignmobile;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host's part: Robolectric has no print shadow, and its PrintManager, without the printing feature,
 * drops the job. This one keeps what was handed to print() as a device's print service receives it.
 */
@Implements(PrintManager.class)
public class PrintManagerShadow {

	String jobName;
	PrintDocumentAdapter adapter;

	/**
	 * Keeps only the last call's name and adapter, so a later print() overwrites them. The
	 * returned job is always null.
	 */
	@Implementation
	protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
		jobName = printJobName;
		adapter = documentAdapter;
		return null;
	}
}

/*
 * Record of one exported file's name, MIME type and size, filled by FileProvider.createExportUri
 * and read back when that URI is opened or queried.
 */
package de.melrobex.signosignmobile.export;

class ExportEntry {

	private String fileName;
	private int size;
	private String mimeType;

	int getSize() {
		return size;
	}

	String getFileName() {
		return fileName;
	}

	String getMimeType() {
		return mimeType;
	}

	void setSize(int size) {
		this.size = size;
	}

	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

}

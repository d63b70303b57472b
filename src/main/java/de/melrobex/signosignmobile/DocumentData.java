/*
 * Mutable holder that pairs an input stream with a name and a MIME type; every field starts null
 * until the package-private setters fill it.
 */
package de.melrobex.signosignmobile;

import java.io.InputStream;

public class DocumentData {

	private InputStream stream;
	private String name;
	private String mimeType;

	public InputStream getStream() {
		return stream;
	}

	String getMimeType() {
		return mimeType;
	}

	String getName() {
		return name;
	}

	void setStream(InputStream stream) {
		this.stream = stream;
	}

	void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	void setName(String name) {
		this.name = name;
	}

}

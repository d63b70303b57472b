package network;

import java.io.File;

/**
 * A document saved by {@link DocumentService#download}.
 */
public class DownloadedDocument {
	private final String fileName;
	private final int size;

	public DownloadedDocument(File file) {
		this.fileName = file.getName();
		// The length is read once here, so later changes to the file are not seen. The int cast
		// only holds lengths up to Integer.MAX_VALUE bytes.
		this.size = (int) file.length();
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the length of the saved file in bytes
	 */
	public int getSize() {
		return size;
	}
}

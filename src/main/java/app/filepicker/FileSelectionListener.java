package app.filepicker;

public interface FileSelectionListener {
	/**
	 * @param path the chosen file, null when the dialog was cancelled
	 * @param index its position in the list, -1 when cancelled
	 */
	void onFileSelected(String path, int index);
}

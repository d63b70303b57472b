/*
 * Single-value enum naming the picker mode passed to FilePickerDialog.
 */
package app.filepicker;

public enum FilePickerMode {
	LOAD
}

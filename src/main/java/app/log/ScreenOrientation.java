/*
 * Enum of the two screen orientations, portrait and landscape.
 */
package app.log;

public enum ScreenOrientation {
	PORTRAIT, LANDSCAPE
}

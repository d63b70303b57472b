/*
 * Chooses what happens to a downloaded document: opened elsewhere, mailed or printed.
 */
package app.viewer;

public enum ExportMode {
    OPEN_IN, MAIL, PRINT
}

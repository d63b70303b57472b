/*
 * Declares a hook through which subclasses supply a piece of text on demand.
 */
package app.common;

public abstract class TextProvider {
	public abstract String getText();
}

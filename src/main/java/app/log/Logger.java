/*
 * Thin static wrapper over android.util.Log that tags each message with the simple name of the
 * given source class; the three-argument error also logs the throwable's stack trace.
 */
package app.log;

import android.util.Log;

public class Logger {

	public static void debug(Class<?> source, String message) {
		Log.d(source.getSimpleName(), message);
	}

	public static void info(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}

	public static void warn(Class<?> source, String message) {
		Log.w(source.getSimpleName(), message);
	}

	public static void error(Class<?> source, String message) {
		Log.e(source.getSimpleName(), message);
	}

	public static void error(Class<?> source, String message, Throwable throwable) {
		Log.e(source.getSimpleName(), message, throwable);
	}
}

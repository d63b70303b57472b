/*
 * Copies an input stream into a file in 4096-byte chunks, overwriting the file and closing both
 * streams even when copying fails.
 */
package app.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {

	public static void copyStream(InputStream in, File outputFile) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(outputFile)) {
			byte[] buf = new byte[4096];
			int len;
			while ((len = input.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		}
	}
}

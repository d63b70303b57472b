package network;

/**
 * A download from the server failed.
 */
public class DownloadException extends Exception {

	public DownloadException(String message) {
		super(message);
	}

	public DownloadException(String message, Throwable cause) {
		super(message, cause);
	}
}

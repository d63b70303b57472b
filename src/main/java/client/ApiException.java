package client;

/**
 * Failure of an API call: an HTTP error answer (its status code and body in
 * the message) or a failure before an answer arrived.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}

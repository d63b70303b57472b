package client;

/**
 * Failure of an API call: either an HTTP error answer (with status code and
 * response body) or a failure before an answer arrived (code 0).
 */
public class ApiException extends Exception {
    private int code;
    private String responseBody;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(String message, int code, String responseBody) {
        super(message);
        this.code = code;
        this.responseBody = responseBody;
    }

    /**
     * @return the HTTP status code, 0 when there was no answer
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the body of the error answer, null when there was no answer
     */
    public String getResponseBody() {
        return responseBody;
    }
}

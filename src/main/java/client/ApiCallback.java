package client;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome of an asynchronous API call.
 *
 * @param <T> Type of the result
 */
public interface ApiCallback<T> {

    /**
     * Called when the call failed: an error answer (with its status code and
     * headers) or no answer at all (status code 0, headers null).
     */
    void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

    /**
     * Called with the parsed result of a successful answer.
     */
    void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);

    /**
     * Progress of sending the request body; ApiClient does not report it.
     */
    void onUploadProgress(long bytesWritten, long contentLength, boolean done);

    /**
     * Progress of receiving the response body; ApiClient does not report it.
     */
    void onDownloadProgress(long bytesRead, long contentLength, boolean done);
}

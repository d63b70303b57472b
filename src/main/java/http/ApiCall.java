package http;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * A prepared HTTP call, built by {@link client.ApiClient#invokeAPI}.
 */
public class ApiCall {
    private final Call call;

    public ApiCall(Call call) {
        this.call = call;
    }

    /**
     * Sends the request in the background and reports to the given callback.
     *
     * @param callback Receives the response or the failure
     */
    public void enqueue(Callback callback) {
        call.enqueue(callback);
    }
}

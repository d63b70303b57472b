package client;

import http.ApiCall;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds and runs the HTTP calls of the REST APIs.
 */
public class ApiClient {
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new Gson();
    private String accessToken;

    /**
     * Sets the token sent as "Authorization: Bearer" to APIs that require "InstanceToken";
     * null or empty sends none.
     *
     * @param accessToken The token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * @param accepts Accepted content types
     * @return the first one, null when there is none
     */
    public String selectHeaderAccept(String[] accepts) {
        return accepts.length == 0 ? null : accepts[0];
    }

    /**
     * @param contentTypes Possible request content types
     * @return the first one, null when there is none
     */
    public String selectHeaderContentType(String[] contentTypes) {
        return contentTypes.length == 0 ? null : contentTypes[0];
    }

    /**
     * Builds the call; the request body is made of the form parameters
     * (multipart when the Content-Type header says so). {@code body} and
     * {@code callback} are not used: the APIs send form parameters and
     * no progress is reported.
     *
     * @return Call to execute
     * @throws ApiException If basePath + path is not a valid http(s) URL
     */
    public ApiCall invokeAPI(String basePath, String path, String method, List<Pair> queryParams, List<Pair> collectionQueryParams, Object body, Map<String, String> headerParams, Map<String, String> cookieParams, Map<String, Object> formParams, String[] authNames, ApiCallback<?> callback) throws ApiException {
        HttpUrl baseUrl = HttpUrl.parse(basePath + path);
        if (baseUrl == null) {
            throw new ApiException("Invalid URL: " + basePath + path);
        }
        HttpUrl.Builder url = baseUrl.newBuilder();
        for (Pair param : queryParams) {
            url.addQueryParameter(param.getName(), param.getValue());
        }
        for (Pair param : collectionQueryParams) {
            url.addQueryParameter(param.getName(), param.getValue());
        }

        Request.Builder request = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if (!cookieParams.isEmpty()) {
            StringBuilder cookies = new StringBuilder();
            for (Map.Entry<String, String> cookie : cookieParams.entrySet()) {
                if (cookies.length() > 0) cookies.append("; ");
                cookies.append(cookie.getKey()).append('=').append(cookie.getValue());
            }
            request.header("Cookie", cookies.toString());
        }
        if (accessToken != null && !accessToken.isEmpty() && Arrays.asList(authNames).contains("InstanceToken")) {
            request.header("Authorization", "Bearer " + accessToken);
        }

        request.method(method, buildBody(method, headerParams.get("Content-Type"), formParams));
        return new ApiCall(httpClient.newCall(request.build()));
    }

    private RequestBody buildBody(String method, String contentType, Map<String, Object> formParams) {
        if (!formParams.isEmpty()) {
            if (contentType != null && contentType.startsWith("multipart/")) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> param : formParams.entrySet()) {
                    if (param.getValue() instanceof File) {
                        File file = (File) param.getValue();
                        String fileType = URLConnection.guessContentTypeFromName(file.getName());
                        MediaType mediaType = MediaType.get(fileType != null ? fileType : "application/octet-stream");
                        multipart.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(file, mediaType));
                    } else {
                        multipart.addFormDataPart(param.getKey(), param.getValue().toString());
                    }
                }
                return multipart.build();
            }
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : formParams.entrySet()) {
                form.add(param.getKey(), param.getValue().toString());
            }
            return form.build();
        }
        if (method.equals("POST") || method.equals("PATCH") || method.equals("PUT")) {
            return RequestBody.create(new byte[0], null);
        }
        return null;
    }

    /**
     * Runs the call in the background; a successful answer is passed to the
     * callback as String (for returnType String) or parsed with Gson.
     *
     * @param call Call to execute
     * @param returnType Type of the result, null for none
     * @param callback Receives the result or the failure
     */
    public <T> void executeAsync(ApiCall call, final Type returnType, final ApiCallback<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new ApiException(e), 0, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                Map<String, List<String>> headers = response.headers().toMultimap();
                String text;
                try (ResponseBody body = response.body()) {
                    text = body.string();
                } catch (IOException e) {
                    callback.onFailure(new ApiException(e), 0, null);
                    return;
                }
                if (!response.isSuccessful()) {
                    callback.onFailure(new ApiException("HTTP " + code + " " + response.message() + ": " + text), code, headers);
                    return;
                }
                T result;
                try {
                    result = deserialize(text, returnType);
                } catch (JsonParseException e) {
                    callback.onFailure(new ApiException(e), code, headers);
                    return;
                }
                callback.onSuccess(result, code, headers);
            }
        });
    }

    /**
     * Runs a call without result in the background; on success the callback receives null.
     *
     * @param call Call to execute
     * @param callback Receives the outcome
     */
    public <T> void executeAsync(ApiCall call, ApiCallback<T> callback) {
        executeAsync(call, null, callback);
    }

    @SuppressWarnings("unchecked")
    private <T> T deserialize(String text, Type returnType) {
        if (returnType == null) {
            return null;
        }
        if (returnType == String.class) {
            return (T) text;
        }
        return gson.fromJson(text, returnType);
    }
}

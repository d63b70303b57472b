package app.api;

import client.ApiCallback;
import client.ApiClient;
import client.ApiException;
import client.Pair;

import http.ApiCall;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the /instancetoken endpoint. Creating a token posts optional credentials as a form
 * and applies no auth scheme. Deleting a token is authenticated with the InstanceToken scheme.
 */
public class InstanceTokenApi {
    /**
     * This stays null until setBasePath is called, and it is handed to invokeAPI exactly as
     * stored.
     */
    private String basePath;
    private ApiClient apiClient;

    public InstanceTokenApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Builds the call for createInstanceToken.
     *
     * @param username Username for authentification (optional)
     * @param password Password for authentification (optional)
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    private ApiCall createInstanceTokenCall(String username, String password, final ApiCallback _callback) throws ApiException {

        return buildCreateInstanceTokenCall(username, password, _callback);


    }

    /**
     * Builds the call for deleteInstanceToken.
     *
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    private ApiCall deleteInstanceTokenCall(final ApiCallback _callback) throws ApiException {

        return buildDeleteInstanceTokenCall(_callback);

    }

    /**
     * Requests an instance token asynchronously; the callback receives it as a String.
     *
     * @param username Username for authentification (optional)
     * @param password Password for authentification (optional)
     * @return the started call
     * @throws ApiException If the call cannot be built
     */
    public ApiCall createInstanceToken(String username, String password, final ApiCallback<String> callback) throws ApiException {
        // The call is built before anything runs, so an ApiException raised while building is
        // thrown from this method and executeAsync is never reached.
        ApiCall call = createInstanceTokenCall(username, password, callback);
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the response body
        // is read as a String.
        Type localVarReturnType = new TypeToken<String>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for createInstanceToken
     *
     * @param username Username for authentification (optional)
     * @param password Password for authentification (optional)
     * @param _callback Callback for the response
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    public ApiCall buildCreateInstanceTokenCall(String username, String password, final ApiCallback _callback) throws ApiException {

        // create path and map variables
        String localVarPath = "/instancetoken";

        List<Pair> queryParams = new ArrayList<Pair>();
        List<Pair> collectionQueryParams = new ArrayList<Pair>();
        Map<String, String> headerParams = new HashMap<String, String>();
        Map<String, String> cookieParams = new HashMap<String, String>();
        Map<String, Object> formParams = new HashMap<String, Object>();

        // A null username or password leaves that field out. With both null the POST carries an
        // empty form.
        if (username != null)
            formParams.put("username", username);
        if (password != null)
            formParams.put("password", password);

        final String[] localVarAccepts = {
            "text/plain"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) headerParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
            "application/x-www-form-urlencoded"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        if (localVarContentType != null) headerParams.put("Content-Type", localVarContentType);

        // No auth scheme is applied. The credentials travel only as the form fields above.
        String[] localVarAuthNames = new String[] {  };
        return apiClient.invokeAPI(basePath, localVarPath, "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, localVarAuthNames, _callback);
    }


    /**
     * Deletes the instance token asynchronously.
     *
     * @return the started call
     * @throws ApiException If the call cannot be built
     */
    public ApiCall deleteInstanceToken(final ApiCallback<Void> callback) throws ApiException {
        ApiCall call = deleteInstanceTokenCall(callback);
        // No return type is given, so any response body is not deserialized and the callback
        // receives Void.
        apiClient.executeAsync(call, callback);
        return call;
    }

    /**
     * Build call for deleteInstanceToken
     *
     * @param _callback Callback for the response
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    public ApiCall buildDeleteInstanceTokenCall(final ApiCallback _callback) throws ApiException {

        // create path and map variables
        String localVarPath = "/instancetoken";

        List<Pair> queryParams = new ArrayList<Pair>();
        List<Pair> collectionQueryParams = new ArrayList<Pair>();
        Map<String, String> headerParams = new HashMap<String, String>();
        Map<String, String> cookieParams = new HashMap<String, String>();
        Map<String, Object> formParams = new HashMap<String, Object>();
        // The accept and content-type lists are empty because the DELETE has no body and expects
        // none. A null selection leaves the header unset.
        final String[] localVarAccepts = {
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) headerParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        if (localVarContentType != null) headerParams.put("Content-Type", localVarContentType);

        // Unlike creation, deletion needs the InstanceToken auth scheme.
        String[] localVarAuthNames = new String[] { "InstanceToken" };
        return apiClient.invokeAPI(basePath, localVarPath, "DELETE", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, localVarAuthNames, _callback);
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
}

package app.api;

import client.ApiCallback;
import client.ApiClient;
import client.ApiException;
import client.Pair;

import http.ApiCall;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openapitools.client.model.ClientViewerMessages;
import org.openapitools.client.model.ViewerConfiguration;

/**
 * Client for the /viewer endpoints. Every call here applies the InstanceToken auth scheme. Each
 * public method builds its call, starts it with executeAsync, and returns it to the caller.
 */
public class ViewerApi {

    /**
     * This stays null until setBasePath is called, and it is passed to invokeAPI unchanged.
     */
    private String basePath;
    private ApiClient apiClient;

    public ViewerApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Builds the call for getAccessUrl.
     *
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    private ApiCall getAccessUrlCall(final ApiCallback _callback) throws ApiException {

        return buildGetAccessUrlCall(_callback);

    }

    /**
     * Builds the call for getViewerConfiguration.
     *
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    private ApiCall getViewerConfigurationCall(final ApiCallback _callback) throws ApiException {

        return buildGetViewerConfigurationCall(_callback);

    }

    /**
     * Builds the call for updateViewerConfiguration; every non-null parameter
     * is sent as the form field of the same name.
     *
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    private ApiCall patchViewerConfigurationCall(Boolean manuallyAddingOfSignaturesAllowed, Boolean signatureTextEnabled, String signatureText, String signatureTextDateTimeFormat, Boolean documentSharing, String autosaveMode, Integer signButtonsVisibilityMode, String autoSignStartMode, String autoSignStartFieldName, String padEncryption, String signatureTextHorizontalAlign, String signatureTextVerticalAlign, String signatureBackgroundTransparancy, Boolean allowSignfieldSelection, String referrerUrl, Boolean fullscreenSignatureDialog, String saveUrl, Boolean saveImportedDocuments, final ApiCallback _callback) throws ApiException {

        return buildPatchViewerConfigurationCall(manuallyAddingOfSignaturesAllowed, signatureTextEnabled, signatureText, signatureTextDateTimeFormat, documentSharing, autosaveMode, signButtonsVisibilityMode, autoSignStartMode, autoSignStartFieldName, padEncryption, signatureTextHorizontalAlign, signatureTextVerticalAlign, signatureBackgroundTransparancy, allowSignfieldSelection, referrerUrl, fullscreenSignatureDialog, saveUrl, saveImportedDocuments, _callback);

    }

    /**
     * Builds the call for postViewerDocument.
     *
     * @param fileName Name of the document (required)
     * @param document Document file (optional)
     * @param pdfUrl URL of the document (optional)
     * @return Call to execute
     * @throws ApiException If fileName is null or the call cannot be built
     */
    private ApiCall postViewerDocumentCall(String fileName, File document, String pdfUrl, final ApiCallback _callback) throws ApiException {

        // verify the required parameter 'fileName' is set
        if (fileName == null) {
            // The null check on fileName exists only on this path. buildPostViewerDocumentCall is
            // public and accepts a null fileName, in which case it simply omits the field.
            throw new ApiException("Missing the required parameter 'fileName' when calling postViewerDocument(Async)");
        }


        return buildPostViewerDocumentCall(fileName, document, pdfUrl, _callback);

    }

    /**
     * Requests the viewer access URL asynchronously; the callback receives it as a String.
     *
     * @return the started call
     * @throws ApiException If the call cannot be built
     */
    public ApiCall getAccessUrl(final ApiCallback<String> callback) throws ApiException {
        // A build failure is thrown from here before executeAsync runs, so the call is never
        // started.
        ApiCall call = getAccessUrlCall(callback);
        Type localVarReturnType = new TypeToken<String>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for getAccessUrl
     *
     * @param _callback Callback for the response
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    public ApiCall buildGetAccessUrlCall(final ApiCallback _callback) throws ApiException {

        // create path and map variables
        String localVarPath = "/viewer/accessurl";

        List<Pair> queryParams = new ArrayList<Pair>();
        List<Pair> collectionQueryParams = new ArrayList<Pair>();
        Map<String, String> headerParams = new HashMap<String, String>();
        Map<String, String> cookieParams = new HashMap<String, String>();
        Map<String, Object> formParams = new HashMap<String, Object>();


        // The access URL comes back as plain text, which matches the String return type in
        // getAccessUrl.
        final String[] localVarAccepts = {
            "text/plain"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) headerParams.put("Accept", localVarAccept);

        // No content types are listed because the request carries no body. A null selection leaves
        // Content-Type unset.
        final String[] localVarContentTypes = {
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        if (localVarContentType != null) headerParams.put("Content-Type", localVarContentType);

        String[] localVarAuthNames = new String[] { "InstanceToken" };
        // This uses POST even though the form is empty. The verb is part of what the server
        // matches, so it cannot be swapped for GET without changing the request.
        return apiClient.invokeAPI(basePath, localVarPath, "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, localVarAuthNames, _callback);
    }


    /**
     * Requests the viewer configuration asynchronously.
     *
     * @return the started call
     * @throws ApiException If the call cannot be built
     */
    public ApiCall getViewerConfiguration(final ApiCallback<ViewerConfiguration> callback) throws ApiException {
        ApiCall call = getViewerConfigurationCall(callback);
        // The JSON body is deserialized into ViewerConfiguration through the captured generic
        // type.
        Type localVarReturnType = new TypeToken<ViewerConfiguration>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for getViewerConfiguration
     *
     * @param _callback Callback for the response
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    public ApiCall buildGetViewerConfigurationCall(final ApiCallback _callback) throws ApiException {

        // create path and map variables
        String localVarPath = "/viewer/configuration";

        List<Pair> queryParams = new ArrayList<Pair>();
        List<Pair> collectionQueryParams = new ArrayList<Pair>();
        Map<String, String> headerParams = new HashMap<String, String>();
        Map<String, String> cookieParams = new HashMap<String, String>();
        Map<String, Object> formParams = new HashMap<String, Object>();


        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) headerParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        if (localVarContentType != null) headerParams.put("Content-Type", localVarContentType);

        String[] localVarAuthNames = new String[] { "InstanceToken" };
        // The same path is read with GET here and updated with PATCH in
        // buildPatchViewerConfigurationCall.
        return apiClient.invokeAPI(basePath, localVarPath, "GET", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, localVarAuthNames, _callback);
    }


    /**
     * Updates the viewer configuration asynchronously; every non-null parameter
     * is sent as the form field of the same name.
     *
     * @return the started call
     * @throws ApiException If the call cannot be built
     */
    public ApiCall updateViewerConfiguration(Boolean manuallyAddingOfSignaturesAllowed, Boolean signatureTextEnabled, String signatureText, String signatureTextDateTimeFormat, Boolean documentSharing, String autosaveMode, Integer signButtonsVisibilityMode, String autoSignStartMode, String autoSignStartFieldName, String padEncryption, String signatureTextHorizontalAlign, String signatureTextVerticalAlign, String signatureBackgroundTransparancy, Boolean allowSignfieldSelection, String referrerUrl, Boolean fullscreenSignatureDialog, String saveUrl, Boolean saveImportedDocuments, final ApiCallback<ViewerConfiguration> callback) throws ApiException {
        // The public method is named update, while the builder it reaches is named patch. The
        // request goes out as PATCH.
        ApiCall call = patchViewerConfigurationCall(manuallyAddingOfSignaturesAllowed, signatureTextEnabled, signatureText, signatureTextDateTimeFormat, documentSharing, autosaveMode, signButtonsVisibilityMode, autoSignStartMode, autoSignStartFieldName, padEncryption, signatureTextHorizontalAlign, signatureTextVerticalAlign, signatureBackgroundTransparancy, allowSignfieldSelection, referrerUrl, fullscreenSignatureDialog, saveUrl, saveImportedDocuments, callback);
        Type localVarReturnType = new TypeToken<ViewerConfiguration>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for patchViewerConfiguration; every non-null parameter
     * is sent as the form field of the same name.
     *
     * @param _callback Callback for the response
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    public ApiCall buildPatchViewerConfigurationCall(Boolean manuallyAddingOfSignaturesAllowed, Boolean signatureTextEnabled, String signatureText, String signatureTextDateTimeFormat, Boolean documentSharing, String autosaveMode, Integer signButtonsVisibilityMode, String autoSignStartMode, String autoSignStartFieldName, String padEncryption, String signatureTextHorizontalAlign, String signatureTextVerticalAlign, String signatureBackgroundTransparancy, Boolean allowSignfieldSelection, String referrerUrl, Boolean fullscreenSignatureDialog, String saveUrl, Boolean saveImportedDocuments, final ApiCallback _callback) throws ApiException {

        // create path and map variables
        String localVarPath = "/viewer/configuration";

        List<Pair> queryParams = new ArrayList<Pair>();
        List<Pair> collectionQueryParams = new ArrayList<Pair>();
        Map<String, String> headerParams = new HashMap<String, String>();
        Map<String, String> cookieParams = new HashMap<String, String>();
        Map<String, Object> formParams = new HashMap<String, Object>();

        // A null argument leaves its field out of the form entirely, so only the settings actually
        // passed are sent. An explicit null value cannot be sent.
        if (manuallyAddingOfSignaturesAllowed != null)
            formParams.put("manuallyAddingOfSignaturesAllowed", manuallyAddingOfSignaturesAllowed);
        if (signatureTextEnabled != null)
            formParams.put("signatureTextEnabled", signatureTextEnabled);
        if (signatureText != null)
            formParams.put("signatureText", signatureText);
        if (signatureTextDateTimeFormat != null)
            formParams.put("signatureTextDateTimeFormat", signatureTextDateTimeFormat);
        if (documentSharing != null)
            formParams.put("documentSharing", documentSharing);
        if (autosaveMode != null)
            formParams.put("autosaveMode", autosaveMode);
        // Boolean and Integer values go into the form as objects. Their text in the body depends
        // on how the client encodes form values.
        if (signButtonsVisibilityMode != null)
            formParams.put("signButtonsVisibilityMode", signButtonsVisibilityMode);
        if (autoSignStartMode != null)
            formParams.put("autoSignStartMode", autoSignStartMode);
        if (autoSignStartFieldName != null)
            formParams.put("autoSignStartFieldName", autoSignStartFieldName);
        if (padEncryption != null)
            formParams.put("padEncryption", padEncryption);
        if (signatureTextHorizontalAlign != null)
            formParams.put("signatureTextHorizontalAlign", signatureTextHorizontalAlign);
        if (signatureTextVerticalAlign != null)
            formParams.put("signatureTextVerticalAlign", signatureTextVerticalAlign);
        // Each key is the field name sent over the wire. Respelling a key changes the request, not
        // just the code.
        if (signatureBackgroundTransparancy != null)
            formParams.put("signatureBackgroundTransparancy", signatureBackgroundTransparancy);
        if (allowSignfieldSelection != null)
            formParams.put("allowSignfieldSelection", allowSignfieldSelection);
        if (referrerUrl != null)
            formParams.put("referrerUrl", referrerUrl);
        if (fullscreenSignatureDialog != null)
            formParams.put("fullscreenSignatureDialog", fullscreenSignatureDialog);
        if (saveUrl != null)
            formParams.put("saveUrl", saveUrl);
        if (saveImportedDocuments != null)
            formParams.put("saveImportedDocuments", saveImportedDocuments);

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) headerParams.put("Accept", localVarAccept);

        // The settings are sent URL-encoded, which fits their simple scalar values. A File could
        // not be carried this way.
        final String[] localVarContentTypes = {
            "application/x-www-form-urlencoded"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        if (localVarContentType != null) headerParams.put("Content-Type", localVarContentType);

        String[] localVarAuthNames = new String[] { "InstanceToken" };
        // The response is read as the resulting ViewerConfiguration, as declared in
        // updateViewerConfiguration.
        return apiClient.invokeAPI(basePath, localVarPath, "PATCH", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, localVarAuthNames, _callback);
    }


    /**
     * Uploads a document to the viewer asynchronously.
     *
     * @param fileName Name of the document (required)
     * @param document Document file (optional)
     * @param pdfUrl URL of the document (optional)
     * @return the started call
     * @throws ApiException If fileName is null or the call cannot be built
     */
    public ApiCall postViewerDocument(String fileName, File document, String pdfUrl, final ApiCallback<ClientViewerMessages> callback) throws ApiException {
        // This path goes through postViewerDocumentCall, so a null fileName is rejected here
        // before any request is built.
        ApiCall call = postViewerDocumentCall(fileName, document, pdfUrl, callback);
        Type localVarReturnType = new TypeToken<ClientViewerMessages>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for postViewerDocument
     *
     * @param fileName Name of the document (optional here)
     * @param document Document file (optional)
     * @param pdfUrl URL of the document (optional)
     * @param _callback Callback for the response
     * @return Call to execute
     * @throws ApiException If the call cannot be built
     */
    public ApiCall buildPostViewerDocumentCall(String fileName, File document, String pdfUrl, final ApiCallback _callback) throws ApiException {

        // create path and map variables
        String localVarPath = "/viewer/document";

        List<Pair> queryParams = new ArrayList<Pair>();
        List<Pair> collectionQueryParams = new ArrayList<Pair>();
        Map<String, String> headerParams = new HashMap<String, String>();
        Map<String, String> cookieParams = new HashMap<String, String>();
        Map<String, Object> formParams = new HashMap<String, Object>();

        // Both document and pdfUrl are optional and independent. The code allows both, either one,
        // or neither to be sent.
        if (document != null)
            formParams.put("document", document);
        if (fileName != null)
            formParams.put("fileName", fileName);
        if (pdfUrl != null)
            formParams.put("pdfUrl", pdfUrl);

        final String[] localVarAccepts = {
                "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) headerParams.put("Accept", localVarAccept);

        // Multipart is needed because document is a File part. The URL-encoded form used elsewhere
        // cannot carry it.
        final String[] localVarContentTypes = {
                "multipart/form-data"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        if (localVarContentType != null) headerParams.put("Content-Type", localVarContentType);

        String[] localVarAuthNames = new String[] { "InstanceToken" };
        return apiClient.invokeAPI(basePath, localVarPath, "POST", queryParams, collectionQueryParams, null, headerParams, cookieParams, formParams, localVarAuthNames, _callback);
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
}

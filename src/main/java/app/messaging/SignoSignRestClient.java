/*
 * Wraps generated REST API classes in a client that reports each result through the nested
 * Callback, either with a single string or with an exception. The constructor points the token API
 * at the given URL plus "/rest". Login state lives in the token field and in the shared ApiClient:
 * getInstanceToken first revokes any current token, then creates a new one from stored credentials
 * and installs it through setToken. The viewer API is built lazily over the same ApiClient, so it
 * sends whatever access token was last set. The viewer configuration is fetched into the public
 * viewerConfiguration field and sent back from it.
 */
package app.messaging;

import android.content.Context;
import android.util.Log;

import app.api.InstanceTokenApi;
import app.api.ViewerApi;
import client.ApiCallback;
import client.ApiClient;
import client.ApiException;
import app.log.StreamCopier;
import app.settings.SettingsStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.openapitools.client.model.ClientViewerMessages;
import org.openapitools.client.model.ViewerConfiguration;

public class SignoSignRestClient {
	/**
	 * Starts empty and changes only through setToken, which also pushes the value into apiClient.
	 */
	private String token = "";
	private ViewerApi viewerApi;
	private String tag = "viewerRest";
	private String baseUrl = "";
	/**
	 * Public and mutable: fetchViewerConfiguration replaces it and updateViewerConfiguration reads
	 * its fields, so callers can edit it between the two calls.
	 */
	public ViewerConfiguration viewerConfiguration = new ViewerConfiguration();
	
	/**
	 * Receives the outcome of a request: onSuccess with a string (often "" when the response body
	 * is dropped or stored elsewhere), or onFailure with the exception.
	 */
	public interface Callback<T> {
		void onSuccess(T result);

		void onFailure(Exception e);
	}

	private ApiClient apiClient;
	private InstanceTokenApi instanceTokenApi;

	private Context context;

	/**
	 * The base path is url with "/rest" appended, so "x" becomes "x/rest"; a url ending in "/"
	 * would yield "x//rest".
	 */
	public SignoSignRestClient(Context context, String url) {
		apiClient = new ApiClient();
		instanceTokenApi = new InstanceTokenApi(apiClient);

		this.context = context;
		this.baseUrl = url + "/rest";
		instanceTokenApi.setBasePath(baseUrl);
	}

	public static void copyStreamToFile(InputStream in, File outputFile) throws IOException {
		StreamCopier.copyStream(in, outputFile);
	}
	
	public void fetchStatus(final Callback<String> callback) {
		// Built on first use over the same apiClient, so viewer requests carry the access token
		// set by setToken.
		if (viewerApi == null) {
			viewerApi = new ViewerApi(apiClient);
			viewerApi.setBasePath(baseUrl);
		}
		try {
			viewerApi.getAccessUrl(new ApiCallback<String>() {

				@Override
				public void onUploadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
					// Only the ApiException is passed on; the status code and response headers are
					// dropped.
					callback.onFailure(e);
				}

				@Override
				public void onDownloadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(String result, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onSuccess(result);
				}

			});
		} catch (Exception e) {
			// Exceptions thrown while starting the request, before any response, go to the same
			// onFailure path.
			callback.onFailure(e);
		}
	}

	/**
	 * Chains two requests: revoke first, then create inside the revoke success branch. Revocation
	 * reports success even when the server call fails, so creation is still attempted unless the
	 * revoke request cannot be started.
	 */
	public void getInstanceToken(final Callback<String> callback) {
		Log.d(tag, "getInstanceToken start");
		
		// Credentials are read from settings at call time, with the password decrypted there; a
		// missing value becomes "" rather than null.
		String password = SettingsStore.getPassword(context);
		final String username = SettingsStore.getUsername(context);
		try {
			revokeInstanceToken(new Callback<String>() {
				
				@Override
				public void onSuccess(String result) {
					try {
					instanceTokenApi.createInstanceToken(username, password, new ApiCallback<String>() {

						@Override
						public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
							Log.d(tag, "getInstanceToken onFailure");
							// Leaves the client without a token after a failed login.
							setToken("");
							callback.onFailure(e);
						}

						@Override
						public void onDownloadProgress(long bytes, long contentLength, boolean done) {

						}

						@Override
						public void onSuccess(String result, int statusCode, Map<String, List<String>> responseHeaders) {
							Log.d(tag, "getInstanceToken onSuccess");
							// The response body string is used directly as the bearer token for
							// later requests.
							setToken(result);
							callback.onSuccess(result);
						}

						@Override
						public void onUploadProgress(long bytes, long contentLength, boolean done) {

						}
					});
				} catch (Exception e) {
					callback.onFailure(e);
				}
				}
				
				@Override
				public void onFailure(Exception e) {
					callback.onFailure(e);
				}
			});
		} catch (Exception e) {
			callback.onFailure(e);
		}
	}
	
	public String getToken() {
		return token;
	}
	public void fetchViewerConfiguration(final Callback<String> callback) {
		if (viewerApi == null) {
			viewerApi = new ViewerApi(apiClient);
			viewerApi.setBasePath(baseUrl);
		}
		try {
			viewerApi.getViewerConfiguration(new ApiCallback<ViewerConfiguration>() {

				@Override
				public void onUploadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onFailure(e);
				}

				@Override
				public void onDownloadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(ViewerConfiguration result, int statusCode,
							  Map<String, List<String>> responseHeaders) {
					// The callback gets "" rather than the object; callers read
					// viewerConfiguration instead.
					viewerConfiguration = result;
					callback.onSuccess("");
				}

			});
		} catch (Exception e) {
			callback.onFailure(e);
		}
	}

	public void revokeInstanceToken(final Callback<String> callback) {
		Log.d(tag, "revokeInstanceToken start");
		try {
			instanceTokenApi.deleteInstanceToken(new ApiCallback<Void>() {

				@Override
				public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
					// A failed revocation still clears the local token and is passed to the caller
					// as success.
					Log.d(tag, "revokeInstanceToken onFailure");
					setToken("");
					callback.onSuccess("");
				}

				@Override
				public void onDownloadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(Void result, int statusCode, Map<String, List<String>> responseHeaders) {
					Log.d(tag, "revokeInstanceToken onSuccess");
					setToken("");
					callback.onSuccess("");
				}

				@Override
				public void onUploadProgress(long bytes, long contentLength, boolean done) {

				}
			});
		} catch (Exception e) {
			callback.onFailure(e);
		}
	}
	/**
	 * Stores the token locally and in apiClient; an exception from apiClient is logged and not
	 * rethrown, so the local field can be set even if that call fails.
	 */
	public void setToken(String token) {
		this.token = token;
		// Only a placeholder is logged, never the token value.
		Log.d(tag, "Token: <hidden>");
		try {
			apiClient.setAccessToken(token);
		}
		catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
		Log.d(tag, "Token gesetzt");
	}

	public void updateViewerConfiguration(final Callback<String> callback) {
		if (viewerApi == null) {
			viewerApi = new ViewerApi(apiClient);
			viewerApi.setBasePath(baseUrl);
		}
		try {
			// Each configuration field is sent as its own parameter; enum-typed fields are turned
			// into their raw values with getValue, and null stays null.
			viewerApi.updateViewerConfiguration(viewerConfiguration.getManuallyAddingOfSignaturesAllowed(), 
					viewerConfiguration.getSignatureTextEnabled(), 
					viewerConfiguration.getSignatureText(), 
					viewerConfiguration.getSignatureTextDateTimeFormat(), 
					viewerConfiguration.getDocumentSharing(), 
					(viewerConfiguration.getAutosaveMode() == null) ? null : viewerConfiguration.getAutosaveMode().getValue(), 
					viewerConfiguration.getSignButtonsVisibilityMode(), 
					(viewerConfiguration.getAutoSignStartMode() == null) ? null : viewerConfiguration.getAutoSignStartMode().getValue(), 
					viewerConfiguration.getAutoSignStartFieldName(), 
					(viewerConfiguration.getPadEncryption() == null) ? null : viewerConfiguration.getPadEncryption().getValue(), 
					(viewerConfiguration.getSignatureTextHorizontalAlign() == null) ? null : viewerConfiguration.getSignatureTextHorizontalAlign().getValue(), 
					(viewerConfiguration.getSignatureTextVerticalAlign() == null) ? null : viewerConfiguration.getSignatureTextVerticalAlign().getValue(), 
					(viewerConfiguration.getSignatureBackgroundTransparancy() == null) ? null : viewerConfiguration.getSignatureBackgroundTransparancy().getValue(), 
					viewerConfiguration.getAllowSignfieldSelection(), 
					viewerConfiguration.getReferrerUrl(), 
					viewerConfiguration.getFullscreenSignatureDialog(), 
					viewerConfiguration.getSaveUrl(), 
					viewerConfiguration.getSaveImportedDocuments(), new ApiCallback<ViewerConfiguration>() {

				@Override
				public void onUploadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onFailure(e);
				}

				@Override
				public void onDownloadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(ViewerConfiguration result, int statusCode,
						Map<String, List<String>> responseHeaders) {
					// The configuration returned by the server is ignored, so viewerConfiguration
					// is not refreshed from it.
					callback.onSuccess("");
				}

			});
		} catch (Exception e) {
			callback.onFailure(e);
		}
	}

	public void uploadFile(File file, String pdfUrl, final Callback<String> callback) {
		if (viewerApi == null) {
			viewerApi = new ViewerApi(apiClient);
			viewerApi.setBasePath(baseUrl);
		}
		try {
			// The file's own name is sent as the document name, together with the file contents
			// and pdfUrl.
			viewerApi.postViewerDocument(file.getName(), file, pdfUrl, new ApiCallback<ClientViewerMessages>() {

				@Override
				public void onUploadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onFailure(e);
				}

				@Override
				public void onDownloadProgress(long bytes, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(ClientViewerMessages result, int statusCode,
							  Map<String, List<String>> responseHeaders) {
					// The returned ClientViewerMessages is discarded; callers only learn that the
					// upload succeeded.
					callback.onSuccess("");
				}

			});
		} catch (Exception e) {
			callback.onFailure(e);
		}
	}
}

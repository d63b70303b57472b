/*
 * Performs blocking HTTP GETs, with a fixed user agent, against the server URL from the settings.
 * It reads the IT-Service version as JSON, calls a tracking endpoint, and downloads a document
 * into a files folder. Each request goes through execute, and each response is closed by
 * try-with-resources. Failures surface as DownloadException, except in track, which only logs
 * them.
 */
package network;

import android.content.Context;

import app.log.Logger;
import app.settings.SettingsStore;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking requests to the server configured in the settings; run them on a background thread.
 */
public class DocumentService {
	/**
	 * One OkHttpClient is shared by all instances, and with it its connection pool.
	 */
	private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
	/**
	 * Takes the name after filename=, with or without a leading quote, up to a quote or a
	 * semicolon: attachment; filename="a b.pdf" yields a b.pdf.
	 */
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)");

	private final String userAgent;
	private final Context context;

	public DocumentService(String userAgent, Context context) {
		this.userAgent = userAgent;
		this.context = context;
	}

	/**
	 * Saves the body of the response into the folder, under the file name
	 * from the Content-Disposition header, else the last segment of the URL path;
	 * a folder in that name is dropped.
	 *
	 * @return the saved file
	 */
	public static File saveResponse(Response response, File folder) throws IOException {
		// For a header name such as sub/x.pdf, the file is written as x.pdf directly in the
		// folder.
		File file = new File(folder, new File(fileName(response)).getName());
		// The body is streamed straight to disk, replacing any existing file of that name.
		try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
			sink.writeAll(response.body().source());
		}
		return file;
	}

	private static String fileName(Response response) {
		String disposition = response.header("Content-Disposition");
		if (disposition != null) {
			Matcher matcher = FILE_NAME.matcher(disposition);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		// For a URL ending in /docs/42 and no usable header, the file is named 42.
		List<String> segments = response.request().url().pathSegments();
		return segments.get(segments.size() - 1);
	}

	private Response execute(URL url, String cookies) throws IOException {
		Request.Builder request = new Request.Builder().url(url).header("User-Agent", userAgent);
		if (cookies != null) {
			request.header("Cookie", cookies);
		}
		// The call blocks the current thread, and the caller must close the returned response.
		return HTTP_CLIENT.newCall(request.build()).execute();
	}

	public String getItServiceVersion() throws DownloadException, JSONException, MalformedURLException {
		// The URL is built outside the try, so a malformed server setting throws
		// MalformedURLException rather than DownloadException.
		URL url = new URL(SettingsStore.getUrl(context) + "/rest/version");
		try (Response response = execute(url, null)) {
			if (!response.isSuccessful()) {
				throw new DownloadException("Reading the IT-Service version from " + url + " failed: HTTP " + response.code());
			}
			// A body without a string "version" key raises JSONException, which is passed on
			// unwrapped.
			return new JSONObject(response.body().string()).getString("version");
		} catch (IOException | IllegalArgumentException e) {
			throw new DownloadException("Reading the IT-Service version from " + url + " failed: " + e.getMessage(), e);
		}
	}

	public void track() {
		String url = SettingsStore.getUrl(context) + "/rest/track";
		// Here the URL is made inside the try. MalformedURLException is an IOException, so even a
		// bad setting is only logged.
		try (Response response = execute(new URL(url), null)) {
			if (!response.isSuccessful()) {
				Logger.warn(DocumentService.class, "Tracking at " + url + " failed: HTTP " + response.code());
			}
		} catch (IOException | IllegalArgumentException e) {
			Logger.error(DocumentService.class, "Tracking at " + url + " failed", e);
		}
	}

	/**
	 * The context argument, not the field, chooses the target folder.
	 */
	public DownloadedDocument download(String url, String cookies, Context context) throws DownloadException {
		try (Response response = execute(new URL(url), cookies)) {
			if (!response.isSuccessful()) {
				throw new DownloadException("Download of " + url + " failed: HTTP " + response.code());
			}
			// The file is fully written before the response closes, and its name and length are
			// returned as a DownloadedDocument.
			return new DownloadedDocument(saveResponse(response, context.getFilesDir()));
		} catch (IOException | IllegalArgumentException e) {
			throw new DownloadException("Download of " + url + " failed: " + e.getMessage(), e);
		}
	}
}

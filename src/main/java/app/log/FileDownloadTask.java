/*
 * Downloads params[0] on a background thread with a shared OkHttp client and saves the body under
 * the folder params[1] through DocumentService. On the UI thread it then passes the resulting file
 * to the activity's openDownloadFile.
 */
package app.log;

import android.os.AsyncTask;

import de.melrobex.signosignmobile.SignoSignActivity;

import network.DocumentService;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a folder (params: url, folder) and hands the file to the activity.
 */
public class FileDownloadTask extends AsyncTask<String, Void, File> {
	private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

	private final SignoSignActivity activity;

	public FileDownloadTask(SignoSignActivity activity) {
		this.activity = activity;
	}

	@Override
	protected File doInBackground(String... params) {
		String url = params[0];
		try (Response response = HTTP_CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
			if (!response.isSuccessful()) {
				Logger.error(FileDownloadTask.class, "Download of " + url + " failed: HTTP " + response.code());
				// Non-2xx answers return null, which onPostExecute treats as nothing to open.
				return null;
			}
			return DocumentService.saveResponse(response, new File(params[1]));
		} catch (IOException | IllegalArgumentException e) {
			Logger.error(FileDownloadTask.class, "Download of " + url + " failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file != null) {
			activity.openDownloadFile(file);
		}
	}
}

/*
 * Hosts a web-view document viewer and routes every source of documents into it: launch intents,
 * deep-link query strings and web downloads become a URL to load, a document id to open directly,
 * or a file to upload to a REST service whose returned URL is then opened. readIntentData first
 * copies the launch parameters into instance fields (home URL, extern URL, file URL, document id
 * and tri-state Boolean settings), and onCreate, onResume, onNewIntent and closeApp read those
 * fields to choose between the demo activity, a direct document load and the home page. Two
 * clients share the network work: DocumentService for tracking, the IT-service version and
 * downloads, and SignoSignRestClient for the instance token, the viewer configuration and uploads,
 * where a token is fetched first whenever none is held. Touches inside a signature field
 * rectangle, which the page sets, become stroke calls on the viewer client, while camera photos go
 * back to that client and downloaded PDFs are handed to other apps.
 */
package de.melrobex.signosignmobile;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.melrobex.signosignmobile.export.FileProvider;
import de.melrobex.signosignmobile.preference.SettingsMain;
import de.melrobex.signosignmobile.printing.PrintDialogActivity;
import de.melrobex.signosignuniversal.R;

import app.config.ViewerUrlConfig;
import app.location.LocationReceiver;
import app.log.FileDownloadTask;
import app.log.Logger;
import app.log.SignoSignHelper;
import app.log.StreamCopier;
import app.messaging.SignoSignRestClient;
import app.settings.SettingsStore;

import app.viewer.ExportMode;

import dialog.ConfirmDialog;
import dialog.Toaster;

import network.DocumentService;
import network.DownloadedDocument;
import network.DownloadException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.viewer.FileChooserChromeClient;
import app.viewer.ViewerScriptBridge;
import app.viewer.ViewerWebViewClient;

import org.json.JSONException;
import org.openapitools.client.model.ViewerConfiguration;

public class SignoSignActivity extends Activity implements View.OnTouchListener {


	/**
	 * Marker searched for inside a home URL: when present, readIntentData turns the credential
	 * check off, closeApp loads that home URL as it is, and onResume only marks a page load as
	 * needed instead of loading through the token path.
	 */
	private final String tokenKey = "ssmToken";
	/**
	 * Build.PRODUCT values for which takePhoto shows a not-supported toast instead of starting the
	 * camera; the static block below fills it once per class load.
	 */
	private static final List<String> unsupportedDevices = new ArrayList<String>();

	static {
		unsupportedDevices.add("mantaray");
	}

	/**
	 * Set in onCreate from the application context; showCloseDialog looks up its icon drawable by
	 * name in this package, so the dialog depends on onCreate having run.
	 */
	public static String appPackageName;
	/**
	 * Cleared on every onActivityResult, whatever request code comes back.
	 */
	public static boolean cameraBusy = false;
	final int defaultOne = 1;
	private float displayDensity;


	/**
	 * Factor applied to every reported pressure; readSpenSetting sets it to 1 / maxPressure, so a
	 * stored maximum of 0.5 doubles each reading, turning 0.4 into 0.8.
	 */
	public float penPressureScale = defaultOne;

	/**
	 * Loaded from preferences under maxpressure; readSpenSetting replaces a stored 0 with 1 so the
	 * scale never divides by zero.
	 */
	public float maxPressure = 0;

	/**
	 * Static, so it outlives a single instance of this activity; onResume consumes it to start the
	 * demo only once, and every demo activity result sets it back to true.
	 */
	static boolean showDemoOnResume = true;

	/**
	 * Parameters of the last takePhoto call; onActivityResult reads width and height from it as
	 * the photo bounds.
	 */
	private Map<String, String> photoParams;

	/**
	 * Absolute path of the temp file from createImageFile; the camera writes into it, and
	 * onActivityResult decodes the picture and reads its EXIF orientation from it.
	 */
	private String photoFilePath;
	private boolean closeAppStarted = false;

	/**
	 * At most one receiver is held: registerLocationUpdates unregisters the old one before
	 * creating a new one, and onPause unregisters and clears it.
	 */
	private LocationReceiver locationTracker = null;
	private WebView webView;

	/**
	 * Gate for loadPageIfNeeded: logout, relogin, direct document loads and some intent paths set
	 * it, and a load attempt clears it, so later resumes only send the tracking call.
	 */
	boolean pageLoadNeeded = true;

	/**
	 * When true, onResume clears it and skips its loading logic for that one resume.
	 */
	private boolean skipResume = false;

	/**
	 * Document id that loadPageIfNeeded turns into a viewer URL in preference to any home URL;
	 * null means no direct load, and loadDocumentFromIntent turns an empty id into null.
	 */
	private String documentToLoadDirectly = null;
	
	// we can not distinquish which action our app wants to execute when the app starts a intent
	// because of this we remember it through this flag that we want to open a demo
	private boolean openingDemoDocument = false;
	
	/**
	 * Token sent with documentToLoadDirectly into the viewer URL; cleared together with an empty
	 * id.
	 */
	private String documentToken = null;

	/**
	 * Set after a file from an intent has been handed to the upload, so loadPageIfNeeded does not
	 * ask for a missing home URL while that file is opening.
	 */
	private boolean suppressMissingHomeDialog = false;

	/**
	 * Result of readSpenSetting; in the pen-only touch path it decides whether touches inside the
	 * signature field are handled at all.
	 */
	private boolean onlyPen = false;


	/**
	 * Time base for stroke timestamps: every stroke call sends the milliseconds since this
	 * activity object was created, cast to int.
	 */
	long startTimeMillis = System.currentTimeMillis();

	/**
	 * Signature field rectangle in screen pixels, set by setSignfieldLocation; while width or
	 * height is 0 no touch can fall inside, because the bounds tests are strict.
	 */
	private Integer signfieldTop = 0, signfieldLeft = 0, signfieldHeight = 0, signfieldWidth = 0;

	private ViewerWebViewClient viewer;
	/**
	 * Values from the launching intent or deep link; an empty string means not given, while
	 * homeUrl "none" is a separate value that blocks both the given and the stored home page.
	 */
	public String homeUrl = "";
	private String externUrl = "";
	private String fileUrl = "";
	private String docId = "";

	/**
	 * Tri-state settings from the intent: null means not given, so the viewer configuration keeps
	 * what the server sent; true or false overrides it.
	 */
	private Boolean useSPenSetting = null;
	private Boolean saveEnabledSetting = null;
	private Boolean documentSharingSetting = null;

	/**
	 * Turned off by credentialCheck=false or by a home URL holding the token marker; onResume and
	 * onNewIntent only take their demo paths while it is true.
	 */
	private boolean credentialCheckEnabled = true;
	private String uploadUrl = "";

	/**
	 * Created in initWebView with the web view's user agent; tracking, the IT-service version
	 * lookup and executeDownload all use it, so they need initWebView to have run first.
	 */
	private DocumentService serviceClient;
	/**
	 * Marks that an intent is waiting to be processed after the viewer closes; closeApp handles
	 * the stored intent only while it is set, and finishes the activity otherwise.
	 */
	private boolean intentOpenPending = false;
	/**
	 * Set once a file from an intent has gone to the upload; when no credentials are stored,
	 * onResume then skips offering the demo and stores the demo credentials instead.
	 */
	private boolean externalFileHandled = false;

	/**
	 * Inverted sense: a home URL containing showExitAppButton=true sets this to false, which makes
	 * setupViewer append that parameter and onBackPressed exit instead of closing the document.
	 */
	private boolean showExitAppButton = true;

	/**
	 * Created lazily in several places with the URL setting current at that moment; doRelogin
	 * drops it so the next use is built on a changed URL.
	 */
	SignoSignRestClient viewerService = null;

	/**
	 * True once the viewer configuration has been handled; openDocument runs setupViewer only
	 * while it is false, and readIntentData and startDemo reset it.
	 */
	public boolean viewerLoaded = false;
	/**
	 * Set while startUploadFileToRestApi waits for an instance token, so a second upload does not
	 * request another and loadDocumentDirectlyOrHome waits until it is cleared.
	 */
	private AtomicBoolean tokenRequestRunning = new AtomicBoolean();

	/**
	 * Deep-link parameter names; being final fields with literal values they are constant
	 * expressions, which lets readIntentData use them as switch case labels.
	 */
	private final String homeUrlKey = "HomeURL";
	private final String saveEnabledKey = "saveEnabled";
	private final String uploadUrlKey = "uploadUrl";
	private final String useSPenKey = "useSPen";
	private final String credentialCheckKey = "credentialCheck";

	private int pendingX = 0, pendingY = 0;

	/**
	 * Rebuilt on every checkAndRequestPermissions call; onRequestPermissionsResult checks the
	 * grant results against this list.
	 */
	private List<String> pendingPermissions;

	/**
	 * Restores the intent-derived fields to their not-given defaults; doLogout calls it so the
	 * following session does not reuse the old launch parameters.
	 */
	private void resetIntentState() {
		homeUrl = "";
		externUrl = "";
		fileUrl = "";
		docId = "";

		useSPenSetting = null;
		saveEnabledSetting = null;
		documentSharingSetting = null;

		uploadUrl = "";
		credentialCheckEnabled = true;
	}

	/**
	 * Deletes every file in the app's private files directory and the exports held by
	 * FileProvider; executeDownload calls it before each download.
	 */
	private void clearExportDirectory() {
		Log.d("signoSignMobile", "clearExportDirectory starts");
		for(String fileName: this.fileList()) {
			this.deleteFile(fileName);
		}
		FileProvider.clearExports();
		Log.d("signoSignMobile", "clearExportDirectory ends");
	}

	

	/**
	 * Callback used by setupViewer: onSuccess gets the base URL with the query suffix it built,
	 * onFailure the error of either REST call or of the set-up itself.
	 */
	public interface ResultListener<T> {
		void onSuccess(T response);

		void onFailure(Exception e);
	}

	/**
	 * Maps a URI to a File by asking the content resolver for the DATA column; when there is no
	 * cursor, no such column or no row, the URI's own path is used, and null is returned only if
	 * that path is null as well.
	 */
	public static File getFileFromUri(Context context, Uri uri) {
		// Try to get the file path from the content provider
		String path = null;
		String[] proj = { MediaStore.Files.FileColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			try {
				// most providers report no path: fall back to the URI's, as without a cursor
				int column_index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
				path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : uri.getPath();
			} finally {
				cursor.close();
			}
		} else {
			path = uri.getPath();
		}

		if (path != null) {
			return new File(path);
		} else {
			Log.e("UriToFileConverter", "Could not convert URI to file path");
			return null;
		}
	}


	/**
	 * Creates a temporary file for a camera photo and remembers its path.
	 */
	private File createImageFile() throws IOException {
		// The second-resolution time stamp only prefixes the name; File.createTempFile adds its
		// own unique part, so two photos within one second still get separate files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		// App-specific external pictures directory; the camera app reaches the file through the
		// content URI built in takePhoto.
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		// Save a file: path for action view intent
		photoFilePath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Removes the registration of this app from receiving location updates.
	 * <ul>
	 * <li>If there is a receiver for location updates, it will be removed.
	 * <li>Called when the activity is paused.
	 * </ul>
	 */
	private void unregisterLocationUpdates() {
		Log.d("signoSignMobile", "unregisterForLocationUpdates starts");

		// remove instance variable and the Receiving of Locationsupdates
		if (locationTracker != null) {
			locationTracker.unregister(this);
			locationTracker = null;
		}

		Log.d("signoSignMobile", "unregisterForLocationUpdates en ds");

	}

	/**
	 * Changes only the local copy of the viewer configuration; it reaches the server when
	 * setupViewer later calls updateViewerConfiguration, and it needs viewerService to exist.
	 */
	private void disableAutosaveAndSharing() {
		viewerService.viewerConfiguration.setAutosaveMode(ViewerConfiguration.AutosaveModeEnum.NEVER);
		viewerService.viewerConfiguration.setDocumentSharing(false);
		viewerService.viewerConfiguration.setSaveImportedDocuments(false);
	}

	/**
	 * Shows a dialog asking whether the app should be closed
	 */
	private void showCloseDialog() {
		Log.d("signoSignMobile", "doClose starts");
		final Resources resources = getResources();
		new AlertDialog.Builder(this)
				.setIcon(
						resources.getIdentifier("icon", "drawable", SignoSignActivity.appPackageName))
				.setTitle(getString(R.string.tx_closing_title).replace("APPNAME",
						getString(R.string.app_name)))
				.setMessage(getString(R.string.app_name) + " "
						+ getString(R.string.tx_closing_text).replace("APPNAME", getString(R.string.app_name)))
				.setNegativeButton(getString(R.string.no), null)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					// Calls the base class back handling directly, bypassing this class's
					// onBackPressed, which would route through the viewer instead of closing.
					public void onClick(DialogInterface arg0, int arg1) {
						SignoSignActivity.super.onBackPressed();
					}
				}).create().show();
		Log.d("signoSignMobile", "doClose ends");
	}

	/**
	 * Multi-pointer path used by onTouch for newer IT-service versions: each pointer inside the
	 * field is sent to the viewer with coordinates made relative to the field and divided by the
	 * display density, back to page units. Example: density 2, field left 100, pointer x 300 gives
	 * 100. The return value is true when any pointer was inside, which consumes the event.
	 */
	private boolean handleMultiTouch(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		boolean eventIsInLayer = false;
		for (int i = 0; i < pointerCount; i++) {
			if (event.getX(i) > signfieldLeft && event.getX(i) < (signfieldLeft + signfieldWidth)
					&& event.getY(i) > signfieldTop
					&& event.getY(i) < (signfieldTop + signfieldHeight)) {
				eventIsInLayer = true;
				boolean isPen = isPenEvent(event, i);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						viewer.startStroke((int) ((event.getX(i) - signfieldLeft) / displayDensity),
								(int) ((event.getY(i) - signfieldTop) / displayDensity), 1f,
								(int) (System.currentTimeMillis() - startTimeMillis),
								onlyPen, isPen ? "pen" : "touch");
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						viewer.endStroke((int) ((event.getX(i) - signfieldLeft) / displayDensity),
								(int) ((event.getY(i) - signfieldTop) / displayDensity), 0f,
								(int) (System.currentTimeMillis() - startTimeMillis),
								onlyPen, isPen ? "pen" : "touch");
						break;
					case MotionEvent.ACTION_MOVE:
						// Scaled by penPressureScale so the stored maximum pressure maps to 1.
						final float pressure = event.getPressure(i) * penPressureScale;
						// Historical samples are replayed only for pointer index 0, and the
						// historical getters without a pointer index read that pointer; other
						// pointers send just their current position.
						if (i == 0) {

							final int historySize = event.getHistorySize();
							for (int h = 0; h < historySize; h++) {

								float historicalPressure = event.getHistoricalPressure(h)
										* penPressureScale;
								viewer.drawStrokePoint(
										(int) ((event.getHistoricalX(h) - signfieldLeft)
												/ displayDensity),
										(int) ((event.getHistoricalY(h) - signfieldTop)
												/ displayDensity),
										historicalPressure,
										(int) (System.currentTimeMillis() - startTimeMillis),
										onlyPen, isPen ? "pen" : "touch");
							}
						}
						viewer.drawStrokePoint(((int) ((event.getX(i) - signfieldLeft) / displayDensity)),
								((int) ((event.getY(i) - signfieldTop) / displayDensity)), pressure,
								(int) (System.currentTimeMillis() - startTimeMillis),
								onlyPen, isPen ? "pen" : "touch");
						break;
					default:
						break;
				}
			}
		}
		return eventIsInLayer;
	}

	/**
	 * Decides whether pointer pointerIndex is a stylus: on Android 2.3 releases the whole meta
	 * state is compared with a fixed value, later releases ask for the tool type, and any
	 * exception there counts as not a pen.
	 */
	private boolean isPenEvent(MotionEvent event, int pointerIndex) {
		boolean returnval = false;
		if (Build.VERSION.RELEASE.startsWith("2.3")) {
			returnval = 0x200 == event.getMetaState();
		} else {
			try {
				returnval = isStylusToolType(event, pointerIndex);
			} catch (Exception e) {
				Log.e("onTouch", e.getMessage());
				returnval = false;
			}
		}
		return returnval;
	}

	/**
	 * Browses to a predefined URL.
	 * 
	 * <ul>
	 * <li>If there is a document to load directly given, this one will be used.<br>
	 * <li>Otherwise, if there is a extern Home URL given, this one will be used.<br>
	 * <li>If there is neither a extern Home URL nor a document to load directly given, this method
	 * will use the normal "Home-URL"<br>
	 * </ul>
	 */
		private void loadPageIfNeeded() {
		// Tracking is sent on every call, even when no page load is needed.
		trackInBackground();
		Log.d("signoSignMobile", "doPageLoadEvents pageLoadNeeded= " + pageLoadNeeded);
		if (pageLoadNeeded == true) {
			Log.d("signoSignMobile",
					"doPageLoadEvents documentToLoadDirectly= " + documentToLoadDirectly);
			if (documentToLoadDirectly == null) {
				// A home URL of "none" fails this test and the stored-URL test below, so it leads
				// to the missing-home dialog unless that is suppressed.
				if (homeUrl != null && homeUrl.length() > 0 && !homeUrl.equals("none")) {
					Log.d("signoSignMobile", "Load extern home URL ");
					// Hides the web view when the home URL leads to a document, so it stays hidden
					// until the viewer's onShowView callback makes it visible again.
					if(docId.length() > 0 || fileUrl.length() > 0 || homeUrl.contains("&documentid=")){
						Log.d("signoSignMobile", "set invisible");
						// Posted to the UI thread because this method is also reached from REST
						// callbacks, and the web view must be touched on the UI thread.
						runOnUiThread(new Runnable() {
							@Override	
								public void run() {
									webView.setVisibility(View.INVISIBLE);
								}
						});
					}
					runOnUiThread( new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(homeUrl);
						}
					});
				} else if (SettingsStore.getHomeUrl(getApplicationContext()).length() > 0
						&& !homeUrl.equals("none")) {
					Log.d("signoSignMobile", "Load home url ");
					runOnUiThread( new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(SettingsStore.getHomeUrl(SignoSignActivity.this));
						}
					});
				} else {
					// The missing-home dialog is skipped for the demo account and while an intent
					// file is opening; answering no finishes the activity, yes opens the settings.
					if (!suppressMissingHomeDialog && !SettingsStore.getUsername(getApplicationContext()).equals(ViewerUrlConfig.demoEmail)) {
						FragmentManager fm = getFragmentManager();
						final ConfirmDialog confirmDialog = new ConfirmDialog();
						confirmDialog.setTitle("Home-URL");
						confirmDialog.setMessage(getString(R.string.missingHomeURL));
						confirmDialog.setNegativeText(getString(R.string.no));
						confirmDialog.setPositiveText(getString(R.string.yes));
						confirmDialog.setAnswerListener(new ConfirmDialog.AnswerListener() {

							@Override
							public void onAnswer(ConfirmDialog.Answer answer) {
								if (!(answer == ConfirmDialog.Answer.YES)) {
									finish();
								}
								else{
									showPreferences();
								}
							}
						});
						confirmDialog.show(fm, "myDialog");
					}
				}
			} else {
				Log.d("signoSignMobile", "Load direct view url");

				// The fourth argument passes whether home URL use is allowed, that is any value
				// except "none"; the tri-state settings go in unchanged, so null still means not
				// given.
				final String openURL = SignoSignHelper.buildViewerUrl(documentToLoadDirectly, this, this.documentToken, !homeUrl.equals("none"),
				 					saveEnabledSetting, documentSharingSetting, uploadUrl, homeUrl);
				runOnUiThread( new Runnable() {
					@Override
					public void run() {
						webView.setVisibility(View.INVISIBLE);
						webView.loadUrl(openURL);
					}
				});
			}

			// Cleared even when nothing was loaded, as when the dialog was shown, so another
			// attempt needs pageLoadNeeded set again.
			pageLoadNeeded = false;
		}
	}

	/**
		 * This method downloads a document and starts an action defined by the passed ShareAction
		 * object.
		 * <ul>
		 * <li>downloads a document from the given location <code>name</code> and does then start the
		 * given action.
		 * 
		 * <li>The correct handling of error conditions is done by this method.
		 * 
		 * <li>Previously downloaded documents are deleted when a new document is downloaded.
	 */
	private void downloadDocumentForAction(final String name, ExportMode action) {
		
		Log.d("signoSignMobile","downloadDocument starts");
		
		try {
			// Download and export run on the calling thread; the share URI is built from the
			// downloaded file's name and size, and a DownloadException shows a network error and
			// starts no action.
			DownloadedDocument downloadedDoc = executeDownload(name);
			
			Uri fileUri =  FileProvider.createExportUri(downloadedDoc.getFileName(), downloadedDoc.getSize());

			if (ExportMode.MAIL.equals(action)) {
				sharePdfByEmail(fileUri);
			} else if(ExportMode.OPEN_IN.equals(action)){
				openWithOtherApp(fileUri,downloadedDoc.getFileName());
			} else if(ExportMode.PRINT.equals(action)){
				givePdfToPrinter(fileUri);
			}
			

		} catch (DownloadException e) {
			showErrorOnUiThread(getString(R.string.common_network_error,e.getMessage()), false);
		}
		
		Log.d("signoSignMobile","downloadDocument ends");
	}

	/**
	 * Scale bitmap to be lower than maxwidth and maxheight
	 */
	private static Bitmap scaleBitmap(Bitmap src, float maxRatio) {
		// Divides both sides by one ratio to keep the aspect; onActivityResult passes the larger
		// of the width and height ratios so both sides fit. Example: 4000x3000 with 300x300 bounds
		// gives ratios 13.33 and 10, so 13.33 is used and the result is 300x225; a 200x100 photo
		// gets ratio 0.67 and is enlarged to 300x150.
		return Bitmap.createScaledBitmap(src, (int) (src.getWidth() / maxRatio),
				(int) (src.getHeight() / maxRatio), false);
	}

	/**
	 * Sends the tracking call on an AsyncTask thread; the caller does not wait for it and gets no
	 * result.
	 */
	private void trackInBackground() {
		Log.d("signoSignMobile", "executeTrackingInBackground starts");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				serviceClient.track();
				return null;
			}
		}.execute((Void) null);
		Log.d("signoSignMobile", "executeTrackingInBackground ends");
	}

		/**
		 * Finds a name for the intent's content URI: the display name, else the title with .pdf
		 * appended, else a fixed PDF name. Without intent data, or when the query fails before a
		 * name is set, it returns an empty string.
		 */
		private String resolveFileName(Intent intent) {
		String fileName = "";
		if (intent != null) {
			Cursor cursor = null;
			try {
				if (intent.getData() != null) {
					cursor = getContentResolver().query(intent.getData(), new String[] {
							android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME }, null, null, null);
					cursor.moveToFirst();
					int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
					int titleIndex = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);

					if (cursor.getString(nameIndex) != null) {
						if (nameIndex >= 0) {
							fileName = cursor.getString(nameIndex);
						}
					} else {
						if (cursor.getString(titleIndex) != null) {
							fileName = cursor.getString(titleIndex) + ".pdf";
						} else
							fileName = "vendor.pdf";
					}
				}
			} catch (Exception e) {
				Log.d("signoSignMobile", e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return fileName;
	}

	/**
	 * Parses launch parameters only from a VIEW intent or a MAIN intent with extras, in two
	 * passes: extras first, then the query string of the intent data, so a query parameter
	 * overrides the extra of the same name. Other intents leave all fields as they were.
	 */
	private void readIntentData() {
		Log.d("signoSignMobile", "getIntentData starts");
		Intent i = getIntent();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		if (i.getAction() != null
				&& (i.getAction().equals(Intent.ACTION_VIEW) || (i.getAction().equals(Intent.ACTION_MAIN) && i.getExtras() != null))) {
			// A new launch starts from defaults, so values from an earlier intent are not mixed
			// in.
			viewerLoaded = false;

			homeUrl = "";
			externUrl = "";
			fileUrl = "";
			docId = "";

			useSPenSetting = null;
			saveEnabledSetting = null;
			documentSharingSetting = null;

			uploadUrl = "";
			credentialCheckEnabled = true;

			if (i.getStringExtra("HomeURL") != null) {
				homeUrl = i.getStringExtra("HomeURL");
				// Two specific home URLs are rewritten to one replacement address before any
				// further checks.
				if (homeUrl.equals("https://mobile.vendor.example/mobilePool")	|| homeUrl.equals("https://mobile.vendor.example/universalPool")) {
					homeUrl = "https://universal.vendor.example/universalPool";
				}
				if (homeUrl.contains("showExitAppButton=true")) {
					showExitAppButton = false;
				}
				if (homeUrl.contains(tokenKey)) {
					this.credentialCheckEnabled = false;
				}
			}
			if (i.getStringExtra("URL") != null) {
				externUrl = i.getStringExtra("URL");
				if (externUrl.equals("https://mobile.vendor.example/mobile")
						|| externUrl.equals("https://mobile.vendor.example/universal")) {
					externUrl = "https://universal.vendor.example/universal"; 
				}
			}

			if (i.getStringExtra("File") != null) {
				fileUrl = i.getStringExtra("File");
			}

			if (i.getStringExtra("DocID") != null) {
				Log.d("signoSignMobile", "found docid");
				docId = i.getStringExtra("DocID");
			}

			if (i.getStringExtra("saveEnabled") != null) {
				if (i.getStringExtra("saveEnabled").equals("false")) {
					saveEnabledSetting = false;
				} else if (i.getStringExtra("saveEnabled").equals("true")) {
					saveEnabledSetting = true;
				}
			}

			if (i.getStringExtra("documentSharing") != null) {
				if (i.getStringExtra("documentSharing").equals("false")) {
					documentSharingSetting = false;
				} else if (i.getStringExtra("documentSharing").equals("true")) {
					documentSharingSetting = true;
				}
			}

			if (i.getStringExtra("uploadUrl") != null) {
				uploadUrl = i.getStringExtra("uploadUrl");
			}

			if (i.getStringExtra("useSPen") != null) {
				if (i.getStringExtra("useSPen").equals("true")) {
					useSPenSetting = true;
				} else if (i.getStringExtra("useSPen").equals("false")) {
					useSPenSetting = false;
				}
			}

			if (i.getStringExtra("credentialCheck") != null) {
				if (i.getStringExtra("credentialCheck").equals("false")) {
					this.credentialCheckEnabled = false;
				}
			}

			// The query is split on & and then on =; HomeURL and URL values are URL-decoded, the
			// others are taken raw. Example: HomeURL=a%3Db gives a=b. A parameter without a value,
			// or intent data that is null, throws into the empty catch, which keeps whatever was
			// read before it.
			try {
				if (i.getData().toString().indexOf("?") > 0) {
					final String paramsString = i.getData().toString();
					final String params = paramsString.substring(paramsString.indexOf("?") + 1);
					final String[] splittedParams = params.split("&");
					for(String param: splittedParams) {
						final String[] splittedParam = param.split("=");
						final String key = splittedParam[0];
						switch(key) {
						case "DocID": 
							docId = splittedParam[1]; 
							break; 
						case homeUrlKey:
							homeUrl =  URLDecoder.decode(splittedParam[1], "UTF-8");
							if (homeUrl.contains("showExitAppButton=true")) {
								this.showExitAppButton = false;
							}
							if (homeUrl.contains(tokenKey)) {
								this.credentialCheckEnabled = false;
							}
							break; 
						case "URL": 
							externUrl = URLDecoder.decode(splittedParam[1], "UTF-8");
							break; 
						case "File": 
							fileUrl = splittedParam[1]; 
							break; 
						case saveEnabledKey: 
							if (splittedParam[1].equals("false")) {
								saveEnabledSetting = false;
							} else if (splittedParam[1].equals("true")) {
								saveEnabledSetting = true;
							} 
							break; 
						case "documentSharing": 
							if (splittedParam[1].equals("false")) {
								documentSharingSetting = false;
							} else if (splittedParam[1].equals("true")){
								documentSharingSetting = true;
							} 
							break; 
						case uploadUrlKey: 
							uploadUrl = splittedParam[1];
							break; 
						case useSPenKey: 
							if (splittedParam[1].equals("true")) {
								useSPenSetting = true;
							} else if (splittedParam[1].equals("false")){
								useSPenSetting = false;
							} 
							break; 
						case credentialCheckKey: 
							if (splittedParam[1].equals("false")) {
								this.credentialCheckEnabled = false;
							}
							break; 
						}
					}

				}
			} catch (Exception ex) {
			}
		}
		// Written whether or not the intent was parsed, so the stored value mirrors the current
		// externUrl field, which may come from an earlier intent; commit writes synchronously.
		editor.putString("extern_URL", externUrl);
		editor.commit();
		Log.d("signoSignMobile", "getIntentData end");
	}

	/**
	 * Combines the USE_SPEN preference with the intent's useSPen: the intent can switch pen use on
	 * but never off. It also reinstalls this activity as touch listener and, when pen use is on,
	 * derives penPressureScale from the stored maximum pressure.
	 */
	private boolean readSpenSetting() {
		Log.d("signoSignMobile", "getSPENSetting starts");
		Boolean isUseSpen = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("USE_SPEN", false);
		if(!isUseSpen && useSPenSetting != null && useSPenSetting == true) {
			isUseSpen = true;
		}
		webView.setOnTouchListener(this);
		if (isUseSpen) {
			final SharedPreferences sp = this
					.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
			maxPressure = sp.getFloat("maxpressure", 0.0f);
			if (maxPressure == 0.0f) {
				maxPressure = 1;
			}
			penPressureScale = defaultOne / maxPressure;
		}
		Log.d("signoSignMobile", "getSPENSetting ends");
		return isUseSpen;
	}


	/**
	 * Tool types came with API 14; isPenEvent uses the meta-state test instead on 2.3 releases.
	 */
	private boolean isStylusToolType(MotionEvent event, int pointerIndex) {
		Log.d("signoSignMobile", "getToolType_Android4 starts");
		return event.getToolType(pointerIndex) == MotionEvent.TOOL_TYPE_STYLUS;
	}

		
	/**
	 * Offers the exported PDF through a chooser to any app that views PDFs; NO_HISTORY keeps the
	 * chosen activity out of the back stack, and with no handler a toast is shown.
	 */
	private void openWithOtherApp(Uri fileUri, String fileName) {

		Intent shareIntent = new Intent(android.content.Intent.ACTION_VIEW);
		shareIntent.setDataAndType(fileUri, "application/pdf");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

		Intent chooser = Intent.createChooser(shareIntent, "Dokument senden");

		try {
			startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No Applications found to open pdf",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the export URI to the in-app print activity, typed as PDF and with a fixed title
	 * extra.
	 */
	private void givePdfToPrinter(Uri fileUri) {
		Log.d("signoSignMobile", "giveDocumentToPrinter starts");
		Intent intent = new Intent(this, PrintDialogActivity.class);
		intent.setDataAndType(fileUri, "application/pdf");
		intent.putExtra("title", "Vendor Signer");
		startActivity(intent);
		Log.d("signoSignMobile", "giveDocumentToPrinter ends");
	}
		
	/**
	 * ACTION_SEND with the PDF as stream and empty recipient, subject and text, so the chosen app
	 * starts with only the attachment filled in.
	 */
	private void sharePdfByEmail(Uri fileUri) {

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("application/pdf");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);		
		shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "");

		Intent chooser = Intent.createChooser(shareIntent, "Dokument \u00f6ffnen");

		try {
			startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No Applications found to open pdf",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Configures the web view and wires its collaborators: the user agent is extended once and
	 * shared with DocumentService, the viewer client and script bridge hold references to each
	 * other, and the bridge is exposed to page scripts. It must run before anything that uses
	 * viewer or serviceClient.
	 */
	private void initWebView() {
		Log.d("signoSignMobile", "initNetworkComponents starts");
		WebSettings settings = webView.getSettings();
		String userAgent = SignoSignHelper.getUserAgent(settings.getUserAgentString(), this);
		settings.setUserAgentString(userAgent);
		this.serviceClient = new DocumentService(userAgent, this);

		settings.setJavaScriptEnabled(true);
		// Save no form data
		settings.setSaveFormData(false);
		// Save no passwords
		settings.setSavePassword(false);

		// allow file access
		settings.setAllowFileAccess(true);

		viewer = new ViewerWebViewClient();
		viewer.setWebView(webView);
		viewer.setActivity(this);

		ViewerScriptBridge jsbridge = new ViewerScriptBridge();
		jsbridge.setWebViewClient(viewer);
		jsbridge.setContext(this);
		viewer.setBridge(jsbridge);
		
		viewer.setViewListener(new ViewerWebViewClient.ViewListener() {
			@Override
			public void onShowView() {
				if(SettingsStore.isViewerFirstTime(getApplicationContext()))
					SettingsStore.setViewerFirstTime(getApplicationContext(), false);
				
				// warten bis der Viewer schon etwas sichtbar ist 
				// bevor der Viewer sichtbar wird
				Log.d("signoSignMobile", "Set Viewer visible");
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
				     @Override
				     public void run() { 
				    	 webView.setVisibility(View.VISIBLE);
				     } 
				}, 500); 
			}
		});
		
		final FileChooserChromeClient chromeClient = new FileChooserChromeClient(this);
		chromeClient.setListener(new FileChooserChromeClient.FileChooserListener() {
			@Override
			public void onFileSelected(String sendFile, ValueCallback<Uri[]> sendBack) {
				Uri uri;
				try {
					if(sendFile != null) {
						String filePath = "file://" + sendFile;
						uri = Uri.parse(filePath);
						sendBack.onReceiveValue(new Uri[] { uri });
					} else{
						sendBack.onReceiveValue(null);
					}
				} catch (Exception ex) {
					Log.e("signoSignMobile", ex.getMessage());
				}
			}
		});

		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewer);
		// Page scripts reach the bridge as the global object edocboxJS.
		webView.addJavascriptInterface(jsbridge, "edocboxJS");
		// PDF and SGN downloads are routed into the app's download and upload path.
		webView.setDownloadListener(new DownloadStartListener());
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		
		settings.setLoadWithOverviewMode(true);
		
		Log.d("signoSignMobile", "initNetworkComponents ends");
	}

	/**
	 * Checks, if the data (Uri) of the given intent points to a local file or to content.
	 * 
	 * @param intent
	 *            is the intent object passed to an activity by andoid os.
	 * @return true, if the intent has a "file" or "content" scheme. False, otherwise.
	 */
	private boolean isFileOrContentIntent(Intent intent) {

		if (intent.getAction() != null && intent.getScheme() != null
				&& (intent.getScheme().equals("file") || intent.getScheme().equals("content"))) {

			return true;
		}

		return false;
	}

	/**
	 * Tests only the first pointer with strict bounds, so a touch exactly on the field's edge
	 * counts as outside.
	 */
	private boolean isEventInSignfield(MotionEvent event) {
		Log.d("signoSignMobile", "EventInSignfield starts " + signfieldLeft + "/"
				+ signfieldTop + "/" + signfieldWidth + "/" + signfieldHeight);
		return event.getX() > signfieldLeft && event.getX() < (signfieldLeft + signfieldWidth)
				&& event.getY() > signfieldTop && event.getY() < (signfieldTop + signfieldHeight);
	}

	/**
	 * True for intents with an action, one of the two custom schemes checked below and a
	 * SystemFile extra; the extra's value is not read here.
	 */
	private boolean isSystemFileIntent(Intent intent) {
		if ((intent.getAction() != null && intent.getScheme() != null
				&& intent.getScheme().equals("sign") && intent.getStringExtra("SystemFile") != null)
				|| (intent.getAction() != null && intent.getScheme() != null
						&& intent.getScheme().equals("signosign")
						&& intent.getStringExtra("SystemFile") != null))
			return true;
		else {
			return false;
		}
	}

	private void loadUrlOnUiThread(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * Takes DocID and token from the extras; an empty DocID, as resetSessionAndRestart stores,
	 * clears both. Only a non-empty id forces a page load, and a missing one leaves pageLoadNeeded
	 * as it was.
	 */
	private void loadDocumentFromIntent(Intent intent) {
		Log.d("signoSignMobile", "loadDocumentToLoadFromIntent starts");

		documentToLoadDirectly = null;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			documentToLoadDirectly = extras.getString("DocID");
			this.documentToken = extras.getString("token");
		}
		if(documentToLoadDirectly != null && documentToLoadDirectly.equals("")){
			documentToLoadDirectly = null;
			this.documentToken = null;
		}
		if (documentToLoadDirectly != null)
			pageLoadNeeded = true;

		Log.d("signoSignMobile", "loadDocumentToLoadFromIntent ends");
	}

	/**
	 * Fetches the IT-service version off the main thread and stores it in SignoSignHelper, where
	 * onTouch reads it to choose the touch handler; until it arrives onTouch uses whatever the
	 * helper holds.
	 */
	private void loadItServiceVersionInBackground() {
		Log.d("signoSignMobile", "loadITServiceVersionInBackground starts");

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					SignoSignHelper.setItServiceVersion(serviceClient.getItServiceVersion());
				} catch (DownloadException e) {
					Logger.error(SignoSignActivity.class,
							"Networkerror while reading the itService Version", e);
				} catch (JSONException e) {
					Logger.error(SignoSignActivity.class,
							"Unparsable response for the IT-Service Version.", e);
				} catch (MalformedURLException e) {
					Logger.error(SignoSignActivity.class,
							"Unparsable URL. IT-Service Version can not be read", e);
				}
				return null;
			}
		}.execute((Void) null);

		Log.d("signoSignMobile", "loadITServiceVersionInBackground ends");
	}

	/**
	 * When the viewer is shown, the intent is stored and the viewer is asked to exit, and closeApp
	 * later processes it; otherwise the file is uploaded. Any exception, such as the web view
	 * having no URL yet, falls back to uploading the resolved file of a content URI.
	 */
	private void openFileFromIntent(Intent intent) {
		try {
			// check if there are opened documents
			if (webView.getUrl().contains("action=viewer")) {
				this.setIntent(intent);
				this.intentOpenPending = true;
				viewer.exitApp();
			} else {
				this.externalFileHandled = true;
				File exportFile = null;
				// moves the current selected file to a cache directory
				InputStream inputStream = null;
				documentToLoadDirectly = null;

				Uri currentURI = intent.getData();

				if (currentURI.getScheme().equals("content")) {
					// retrieve the file from the intent object
					exportFile = getFileFromUri(this, currentURI);
					if (exportFile != null) {
						try {
							inputStream = this.getContentResolver().openInputStream(currentURI);
							String fileName = resolveFileName(intent);
							// getName drops any directory part of the resolved name, so the copy
							// lands directly in the cache directory.
							File cacheFile = new File(getCacheDir(), new File(fileName).getName());
							try {
								StreamCopier.copyStream(inputStream, cacheFile);
								exportFile = cacheFile;
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (FileNotFoundException e) {
							Log.d("signoSignMobile", "Error: " + e.getMessage());
						}
					}
					Log.d("signoSignMobile", "onNewIntent startUploadFileToRestApi");
					startUploadFileToRestApi(exportFile, "");
				} else {
					// File URIs are uploaded in place; opening a stream first makes a missing file
					// throw into the catch, which uploads only content URIs.
					exportFile = new File(currentURI.getPath());
					inputStream = new FileInputStream(exportFile);
					inputStream.close();
					startUploadFileToRestApi(exportFile, "");
				}
				Log.d("signoSignMobile", "");
			}
		} catch (Exception ex) {
			this.externalFileHandled = true;
			// retrieve the file from the intent object
			File exportFile = null;

			Uri currentURI = intent.getData();
			if (currentURI.getScheme().equals("content")) {
				exportFile = getFileFromUri(this, currentURI);
				Log.d("signoSignMobile", "onCreate2 startUploadFileToRestApi");
				startUploadFileToRestApi(exportFile, "");
			}
			// Only the exception path sets this; the normal path leaves it unchanged.
			suppressMissingHomeDialog = true;
		}
	}

	/**
	 * openDocument touches the web view, and its caller is the upload status callback, so the call
	 * is moved onto the UI thread.
	 */
	private void openDocumentOnUiThread(final String url){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("signoSignMobile", "openDocument: " + url);
				openDocument(url);
			}
		});
	}
		
	/**
	 * Registers this app for receiving location updates.
	 * <ul>
	 * <li>An already existing registration is removed before a new receiver is registered.
	 * </ul>
	 */
	private void registerLocationUpdates() {
		Log.d("signoSignMobile", "registerForLocationUpdates starts");

		// unregister the old ReceiverObj.

		if (locationTracker != null) {
			locationTracker.unregister(this);
		}

		locationTracker = new LocationReceiver();
		locationTracker.register(this);

		Log.d("signoSignMobile", "registerForLocationUpdates ends");
	}

	/**
	 * Creates a Bitmap rotated by degree.
	 */
	public static Bitmap rotateBitmap(Bitmap origBmp, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(origBmp, 0, 0, origBmp.getWidth(), origBmp.getHeight(), matrix,
				true);
	}

	/**
	 * Fetches the server's viewer configuration, applies the intent settings and the home-URL and
	 * demo rules to it, sends it back, and only after that succeeds reports baseUrl with the query
	 * suffix built here.
	 */
	private void setupViewer(String sessionToken, boolean useHomeUrl, String uploadUrl,
			String externHomeUrl, final String baseUrl,
			final ResultListener<String> resultListener) {

		Log.d("signoSignMobile",
				"setupViewer - useHomeURL: " + useHomeUrl + " externHomeURL: " + externHomeUrl);

		try {

			if (viewerService == null) {
				viewerService = new SignoSignRestClient(this.getApplicationContext(),
						SettingsStore.getUrl(getApplicationContext()));
			}

			viewerService.fetchViewerConfiguration(new SignoSignRestClient.Callback<String>() {

				@Override
				public void onSuccess(String data) {
					Log.d("signoSignMobile", "setupViewer - onSuccess getViewerConfiguration data: " + data);

					// Query suffix: the first parameter starts with ? and later ones with &.
					// Example: saveEnabled false and documentSharing true give
					// ?saveEnabled=false&documentSharing=true.
					String param = "";

					if (saveEnabledSetting != null) {
						viewerService.viewerConfiguration.setSaveImportedDocuments(saveEnabledSetting);

						// Only false adds a parameter and turns autosave off; true only allows
						// saving imported documents.
						if (!saveEnabledSetting) {
							viewerService.viewerConfiguration.setAutosaveMode(ViewerConfiguration.AutosaveModeEnum.NEVER);
							param += "?saveEnabled=false";
						}
					}

					if (documentSharingSetting != null) {
						viewerService.viewerConfiguration.setDocumentSharing(documentSharingSetting);

						if (param.length() == 0)
							param += ("?documentSharing=" + documentSharingSetting);
						else
							param += ("&documentSharing=" + documentSharingSetting);
					}

					String encodedHomeUrl;
					try {
						// An empty or "none" extern home URL is replaced by the stored one, which
						// is then URL-encoded with the platform default charset; if encoding fails
						// the referrer becomes empty.
						String providedHomeUrl = externHomeUrl;
						if (providedHomeUrl.length() == 0 || providedHomeUrl.equals("none")) {
							providedHomeUrl = SettingsStore.getHomeUrl(SignoSignActivity.this);
						}

						encodedHomeUrl = providedHomeUrl;
						encodedHomeUrl = URLEncoder.encode(encodedHomeUrl,
								Charset.defaultCharset().name());
					} catch (UnsupportedEncodingException ex) {
						Log.e("signoSignMobile", ex.getLocalizedMessage());
						encodedHomeUrl = "";
					}

					String referrerUrl = "";

					// When openDocument passes a "none" home URL, autosave and sharing are
					// disabled and the referrer is blanked.
					if (!useHomeUrl) {
						disableAutosaveAndSharing();
						encodedHomeUrl = "";
					}

					// The encoded home URL becomes the referrer when the value is not "none" and
					// either the settings enable home URL use or an extern one was given;
					// otherwise saving and sharing are turned off and the page is told so.
					// Example: no extern URL and the setting off appends
					// documentSharing=false&saveEnabled=false.
					if ((SettingsStore.isUseHomeUrl(SignoSignActivity.this) && !externHomeUrl.equals("none"))
								|| (!externHomeUrl.equals("none") && externHomeUrl.length() != 0)) {
							referrerUrl = encodedHomeUrl;
					} else {
						disableAutosaveAndSharing();
						if (param.length() == 0) {
							param = param + "?documentSharing=false&saveEnabled=false";
						} else {
							param = param + "&documentSharing=false&saveEnabled=false";
						}
					}

					// The demo account always gets saving and sharing turned off and a fixed
					// referrer, replacing the choice made above.
					if(SettingsStore.getUsername(SignoSignActivity.this).equals(ViewerUrlConfig.demoEmail)){
						disableAutosaveAndSharing();
						if (param.length() == 0) {
							param = param + "?documentSharing=false&saveEnabled=false";
						} else {
							param = param + "&documentSharing=false&saveEnabled=false";
						}
						referrerUrl = "demouser";
					} 

					if (!showExitAppButton) {
						if (param.length() == 0) {
							param += "?showExitAppButton=true";
						} else {
							param += "&showExitAppButton=true";
						}
					}

					viewerService.viewerConfiguration.setReferrerUrl(referrerUrl);

					final String newUrl = baseUrl + param;

					// viewerLoaded becomes true here only after the server accepted the
					// configuration, and the caller's onSuccess then loads the URL with its
					// suffix.
					viewerService.updateViewerConfiguration(new SignoSignRestClient.Callback<String>() {

						@Override
						public void onSuccess(String data) {
							viewerLoaded = true;
							Log.d("signoSignMobile", "setupViewer - onSuccess setViewerConfiguration data: " + data);
							resultListener.onSuccess(newUrl);
						}

						@Override
						public void onFailure(Exception e) {
							Log.d("signoSignMobile", "setupViewer - onFailure setViewerConfiguration Error: " + e.getMessage());
							resultListener.onFailure(e);
						}
					});

				}

				@Override
				public void onFailure(Exception e) {
					Log.e("signoSignMobile", "setupViewer - Error: " + e.getMessage());
					resultListener.onFailure(e);
				}
			});
		} catch (Exception ex) {
			Log.e("signoSignMobile", "setupViewer - Try Error: " + ex.getMessage());
			resultListener.onFailure(ex);
		}
	}

	/**
	 * Both buttons call the same listener, which tells them apart by its which argument.
	 */
	private void showDialogOk(String message, DialogInterface.OnClickListener onClickListener) {
		Log.d("signoSignMobile", "showDialogOK starts");

		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClickListener)
				.setNegativeButton("Cancel", onClickListener).create().show();
	}

	/**
	 * Expects pendingPermissions to have been created by checkAndRequestPermissions.
	 */
	private void addPermissionIfDenied(String permission) {
		if (ContextCompat.checkSelfPermission(SignoSignActivity.this, permission)
				!= PackageManager.PERMISSION_GRANTED)
		{
			pendingPermissions.add(permission);
		}
	}

	/**
	 * The third flag passed on is false, so the dialog shown here never offers the demo.
	 */
	private void showErrorOnUiThread(final String errorMessage, final boolean shouldFinishActivity) {
		Log.d("signoSignMobile", "showErrorDialogInUiThread starts.");

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showErrorDialog(errorMessage, shouldFinishActivity, false);
			}
		});

	}

	/**
	 * Starts another activity with preferences in ui-thread
	 */
	final void showPreferences() {
		Log.d("signoSignMobile", "showPreferences starts");
		Intent settingsActivity = new Intent(this, SettingsMain.class);

		startActivityForResult(settingsActivity, 6112255);
	}

	/**
	 * Collects every listed permission not yet granted and requests them together with request
	 * code 1; from API 33 on, image media access replaces the storage pair. Returns true only when
	 * nothing was missing, and the answer arrives later in onRequestPermissionsResult.
	 */
	private boolean checkAndRequestPermissions() {

		Log.d("signoSignMobile", "checkAndRequestPermissions startet");
		int SDK_INT = Build.VERSION.SDK_INT;
		
		pendingPermissions = new ArrayList<>();


		addPermissionIfDenied( Manifest.permission.CAMERA);
		addPermissionIfDenied( Manifest.permission.ACCESS_FINE_LOCATION);
		addPermissionIfDenied( Manifest.permission.ACCESS_COARSE_LOCATION);
		
		if(SDK_INT < 33) {
			addPermissionIfDenied( Manifest.permission.READ_EXTERNAL_STORAGE);
			addPermissionIfDenied( Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		else{
			addPermissionIfDenied( Manifest.permission.READ_MEDIA_IMAGES);		
		}
	
		if (!pendingPermissions.isEmpty()) {
			ActivityCompat.requestPermissions(this, pendingPermissions
					.toArray(new String[pendingPermissions.size()]), 1);
			
			return false;
		}
		
		Log.d("signoSignMobile", "checkAndRequestPermissions Ends");
		return true;
	}

	private void showToastOnUiThread(final String message) {
		Log.d("signoSignMobile", "showToastInUiThread starts");
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toaster.showToast(message, SignoSignActivity.this);
			}
		});
	}

	/**
	 * Shows the privacy notice until it is accepted once; acceptance is stored as "1" in the
	 * package preferences and rejection finishes the activity. The dialog does not block onCreate,
	 * which goes on behind it.
	 */
	private void showDataProtectionDialog() {
		final SharedPreferences sp = this
				.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
		String dataProtectionRead = sp.getString("hasReadDataProtection", "0");
		if(dataProtectionRead.equals("0")) {
			FragmentManager fm = getFragmentManager();
			PrivacyNoticeDialog privNotDialog = new PrivacyNoticeDialog();		
			privNotDialog.setNoText(getApplicationContext().getString(R.string.reject));		
			privNotDialog.setYesText(getApplicationContext().getString(R.string.accept));

			privNotDialog.setListener(new PrivacyNoticeDialog.ChoiceListener() {
				@Override
				public void onChoice(PrivacyNoticeDialog.Choice choice) {
					if(choice == PrivacyNoticeDialog.Choice.YES){
						final SharedPreferences.Editor edit = sp.edit();

						edit.putString("hasReadDataProtection", "1");

						edit.commit();
					}
					else{
						finish();
					}
				}
			});

			privNotDialog.show(fm, "myDialog");
		}
		
	}

	/**
	 * Finishes the activity when no network is active; finish does not return early from onCreate,
	 * so the remaining set-up still runs.
	 */
	private void checkNetworkConnection() {
		Log.d("signoSignMobile", "checkNetworkConnection starts");
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		if (!isConnected) {
			Toaster.showToast(getString(R.string.common_no_connection), this);
			finish();
		}
		
		Log.d("signoSignMobile", "checkNetworkConnection ends");
	}

	/**
	 * Starts the demo activity for result under request code 82829; viewerLoaded is reset so the
	 * next document sends the configuration again.
	 */
	private void startDemo(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewerLoaded = false;
				Intent intent = new Intent(getApplicationContext(), Demo_Activity.class);
				
				startActivityForResult(intent, 82829);
			}
		});
	}
		
	/**
	 * Without a pending load only the tracking call is sent.
	 */
	private void checkPreferencesAndLoad() {
		Log.d("signoSignMobile", "checkPreferencesAndLoad starts");

		if (pageLoadNeeded) {
			loadDocumentDirectlyOrHome();
		} else {
			trackInBackground();
		}
	}

	/**
	 * Starts the version lookup, makes sure a REST client exists, waits for any token request
	 * started by an upload, and then loads the page, fetching an instance token first if none is
	 * held; a token failure shows the wrong-credentials error with the demo option.
	 */
	private void loadDocumentDirectlyOrHome() {
		loadItServiceVersionInBackground();

		if (viewerService == null) {
			viewerService = new SignoSignRestClient(this.getApplicationContext(),
					SettingsStore.getUrl(getApplicationContext()));
		}

		Log.d("signoSignMobile", "checkPreferencesAndLoad gettingToken= " + this.tokenRequestRunning.get());
		// wait until a running token request has finished
		while (this.tokenRequestRunning.get() == true) {
			try {
				Log.d("signoSignMobile", "checkPreferencesAndLoad sleep");
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				throw new RuntimeException(e1);
			}
		}

		if (viewerService.getToken().length() == 0) {

			Log.d("signoSignMobile", "checkPreferencesAndLoad noToken");

				Log.d("signoSignMobile", "checkPreferencesAndLoad getInstanceToken ");
				viewerService.getInstanceToken(new SignoSignRestClient.Callback<String>() {

					@Override
					public void onSuccess(String data) {
						loadPageIfNeeded();
					}

					@Override
					public void onFailure(Exception e) {
						showErrorDialog(SignoSignActivity.this.getApplicationContext().getString(R.string.wrong_credentials), false, true);
					}

				});
		} else {
			Log.d("signoSignMobile", "checkPreferencesAndLoad hasToken");
			loadPageIfNeeded();
		}
	}

	/**
	 * Compares only the first two dot-separated parts: true for a major above 3, or 3 with a minor
	 * above 9. Examples: 3.10.2 gives true, 3.9 false, 4.0 true, and "3" or "3.x" false. A part
	 * too large for int makes parseInt throw.
	 */
	private boolean isMinimumVersion(String sVersion) {
		if(sVersion == null || sVersion.isEmpty()) {
			return false;	
		}
		
		String[] a_version = sVersion.split("\\.");
		if(a_version.length < 2) {
			return false;
		}

		if(
			a_version[0].matches("\\d+(?:\\.\\d+)?") && a_version[1].matches("\\d+(?:\\.\\d+)?")) {
		
			if(Integer.parseInt(a_version[0]) == 3){
				return (Integer.parseInt(a_version[1]) > 9);
			} 
			else if(Integer.parseInt(a_version[0]) > 3){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}

		/**
		 * Stores the size bounds and starts the camera into a new temp file shared through the
		 * androidx FileProvider; the result returns under request code 7846786. A listed device
		 * shows a toast, and a missing camera app or a failed file creation starts nothing.
		 */
		public void takePhoto(Map<String, String> params) {
		Log.d("takephoto", "start takePhoto()");
		photoParams = params;

		if (SignoSignActivity.unsupportedDevices.contains(android.os.Build.PRODUCT)) {
			Logger.warn(SignoSignActivity.class, "Taking a Photo is not supported on the used device");
			showToastOnUiThread(getString(R.string.info_taking_photo_not_supported));
		} else {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Ensure that there's a camera activity to handle the intent
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				try {
					photoFile = createImageFile();
				} catch (IOException ex) {
					Log.e("signoSignMobile", "takePhoto: " + ex.getMessage());
				}
				// Continue only if the File was successfully created
				if (photoFile != null) {
					Uri photoURI = androidx.core.content.FileProvider.getUriForFile(this,
							"de.melrobex.signosignmobile.fileProvider", photoFile);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					startActivityForResult(takePictureIntent, 7846786);
				}
			}
		}
	}

	/**
	 * Processes the intent stored by onNewIntent or openFileFromIntent while intentOpenPending is
	 * set: after a relogin it re-reads the intent and uploads a file or content intent, or loads a
	 * direct document, a home URL or an external download; otherwise the activity finishes.
	 */
	public void closeApp() {
		Log.d("signoSignMobile", "closeapp starts");
		if (this.intentOpenPending == true) {
			this.closeAppStarted = true;
			this.intentOpenPending = false;

			this.doRelogin();			
			readIntentData();
			registerLocationUpdates();
			final Intent intent = getIntent();
			
			if ("file".equals(intent.getScheme()) || "content".equals(intent.getScheme())
					|| isSystemFileIntent(intent)) {
				externalFileHandled = true;
				// retrieve the file from the data part of the intent object
				// (Uri)
				Uri uri = intent.getData();
				if (uri.getScheme().equals("content")) {
					startUploadFileToRestApi(getFileFromUri(this, uri), "");
				} else if (uri.getScheme().equals("file")) {
					startUploadFileToRestApi(new File(uri.getPath()), "");
				}
					
				suppressMissingHomeDialog = true;
			} else {
				if (documentToLoadDirectly == null) {
					loadDocumentFromIntent(getIntent());
				}
				// An empty or viewer home URL with the token marker is loaded as it is, without it
				// the normal token and load path runs; any other home URL forces a page load.
				if (homeUrl.length() == 0 || homeUrl.contains("action=viewer")) {
					if (homeUrl.contains(tokenKey)) {
						webView.loadUrl(homeUrl);
					} else {
						checkPreferencesAndLoad();
					}
				} else {
					pageLoadNeeded = true;
					loadDocumentFromIntent(intent);
					checkPreferencesAndLoad();
				}

				// An external file URL takes priority over a document id.
				if (fileUrl.length() > 0) {
					downloadFromExternalPage(fileUrl);
				} else if (docId.length() > 0) {
					Log.d("signoSignMobile", "start load extern_DocID (closeapp)");
					loadDocumentDirect(docId, "");
				}
			}
		} else{
			this.finish();
		}
	}
		
	/**
	 * Undoes blockOrientationChange by handing the orientation back to the sensor.
	 */
	public void unblockOrientationChange() {
		Log.d("signoSignMobile", "unblockOrientationChange starts");
		Logger.debug(SignoSignActivity.class, "Unblocking OrientationChange");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		Log.d("signoSignMobile", "unblockOrientationChange ends");
	}

	/**
	 * Forwards a location fix to the viewer client, which initWebView must have created.
	 */
	public void updateLocation(Location loc) {
		Log.d("signoSignMobile", "updateLocation starts");
		viewer.updateLocation(loc);
		Log.d("signoSignMobile", "updateLocation ends");
	}


	/**
	 * Uploads the file and then asks for the status, whose result is opened as the viewer URL; a
	 * failure of either call shows a network error. Expects a REST client holding a token, which
	 * startUploadFileToRestApi provides.
	 */
	public void uploadFileToRestApi(File file, String externUrl) {
		Log.d("signoSignMobile", "uploadFileToRestApi - url: " + externUrl);

		viewerService.uploadFile(file, externUrl,
				new SignoSignRestClient.Callback<String>() {
					@Override
					public void onSuccess(String data) {
						viewerService.fetchStatus(
							new SignoSignRestClient.Callback<String>() {
								
								@Override
								public void onSuccess(String data) {
									Log.d("signoSignMobile", "uploadFileToRestApi - URL: " + data);
									openDocumentOnUiThread(data);
								}

								@Override
								public void onFailure(Exception e) {
									Log.e("signoSignMobile", "uploadFileToRestApi - Error: " + e.getMessage());
									showErrorDialog(getString(R.string.common_network_error, e.getMessage()), false, false);
								}
							}
						);
					}

					@Override
					public void onFailure(Exception e) {
						Log.e("signoSignMobile", "uploadFileToRestApi - Error: " + e.getMessage());
						showErrorDialog(getString(R.string.common_network_error, e.getMessage()), false, false);
					}
				});
	}

	/**
	 * Clears web cache, history and cookies, blanks the page, optionally clears the stored
	 * credentials, resets intent state and restarts in demo mode through resetSessionAndRestart,
	 * which needs viewerService to exist.
	 */
	public void doLogout(final boolean deleteCredentials){
		Log.d("signoSignMobile", "doLogout starts");

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.clearCache(true);
				webView.clearHistory();
				CookieManager.getInstance().removeAllCookie();
				CookieSyncManager.getInstance().sync();
				webView.loadData("<html />", "text/html", "UTF-8");
				if(deleteCredentials)
					SettingsStore.clearCredentials(SignoSignActivity.this);
				
				SignoSignActivity.this.pageLoadNeeded = true;				
				SignoSignActivity.this.resetIntentState();			
				SignoSignActivity.this.resetSessionAndRestart();	
			}
		});
	}

	/**
	 * Revokes the instance token without waiting for the answer, drops the REST client, clears the
	 * web session and marks a page load as needed; unlike doLogout it keeps credentials and intent
	 * state.
	 */
	public void doRelogin(){
		Log.d("signoSignMobile", "doRelogin starts");

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (viewerService != null) {
					viewerService.revokeInstanceToken(new SignoSignRestClient.Callback<String>() {

						@Override
						public void onSuccess(String data) {
						}

						@Override
						public void onFailure(Exception e) {
						}
					});
					// the next login builds the REST client on the current URL setting
					viewerService = null;
				}				
				webView.clearCache(true);
				webView.clearHistory();
				CookieManager.getInstance().removeAllCookie();
				CookieSyncManager.getInstance().sync();
				webView.loadData("<html />", "text/html", "UTF-8");
					
				SignoSignActivity.this.pageLoadNeeded = true;				
			}
		});
	}
	
	/**
	 * AsyncTask.execute must be called on the UI thread, hence the post; the task downloads into
	 * the cache directory.
	 */
	void downloadFromExternalPage(final String url) {

		Log.d("signoSignMobile", "downloadDocumentFromExternalPage starts");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("signoSignMobile", "downloadDocumentFromExternalPage URL= " + url);
				new FileDownloadTask(SignoSignActivity.this).execute(url,getCacheDir().toString()); 
			}
		});

	}

	/**
	 * Blocking download that sends the web view's cookies for that URL, so the request shares the
	 * page's session; earlier exports are deleted first, so at most one downloaded document is
	 * kept.
	 */
	DownloadedDocument executeDownload(final String name) throws DownloadException {
		Log.d("signoSignMobile", "executeDownload starts");
			
		// Cookie-handling: flush cookie data into the persistent cookie
		// storage of the CookieSyncManager-singleton
		CookieSyncManager.getInstance().sync();
		String cookies = CookieManager.getInstance().getCookie(name);

		// remove previously downloaded and exported documents before the new download
		clearExportDirectory();
		DownloadedDocument downloadedFile = serviceClient.download(name,
				cookies,this);
		
		Log.d("signoSignMobile", "executeDownload ends");
		return downloadedFile;
	}

	public void exportDocument(String name) {
		Log.d("signoSignMobile", "exportDocument starts");
		downloadDocumentForAction(name,ExportMode.OPEN_IN);
	}

	/**
	 * The error dialog is created with the finish flag set, unlike the network errors elsewhere in
	 * this class.
	 */
	public void reportWebviewFailure(String message, final String url){
		Log.d("signoSignMobile", "failedLoadingInWebview starts"  );
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String errorMessage = getString(R.string.common_webview_error, url, message);
				showErrorDialog(errorMessage, true, false);
			}
		});
	}

	/**
	 * loadPageIfNeeded prefers this id over any home URL once the token check in
	 * checkPreferencesAndLoad has passed.
	 */
	void loadDocumentDirect(String extern_DocID, String externToken) {
		Log.d("signoSignMobile", "loadDocumentDirect starts");
		documentToLoadDirectly = extern_DocID;
		documentToken = externToken;
		pageLoadNeeded = true;
		checkPreferencesAndLoad();

		Log.d("signoSignMobile", "loadDocumentDirect ends");
	}
	
	/**
	 * Downloaded files take the same upload path as intent files.
	 */
	public void openDownloadFile(File file) {
		Log.d("signoSignMobile", "openDownloadFile start");
		this.startUploadFileToRestApi(file, "");
	}
		
	public void printDocument(String name) {
		Log.d("signoSignMobile", "printDocument starts");
		downloadDocumentForAction(name, ExportMode.PRINT);
	}

	public void updateSpenSetting() {
		onlyPen = readSpenSetting();
	}
		
	public void sendDocument(String name) {
		Log.d("signoSignMobile", "sendDocument starts");
		downloadDocumentForAction(name,ExportMode.MAIL);
	}

	/**
	 * Hides the action bar inside the viewer; outside it the bar shows the user name as subtitle
	 * when the setting allows. The viewerLoaded field is not changed here.
	 */
	public void setViewerLoaded(final boolean isViewer) {
		Log.d("signoSignMobile", "setIsViewerLoaded starts");
		Logger.debug(SignoSignActivity.class, "Viewerdetection = " + isViewer);
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final ActionBar actionBar = getActionBar();
				if (isViewer) {
					actionBar.hide();
				} else {
					String userName = SettingsStore.getUsername(SignoSignActivity.this);
					if (userName == null) {
						userName = "";
					}
					actionBar.setSubtitle(SettingsStore.isShowUsername(SignoSignActivity.this) ? userName : "");
					actionBar.show();
				}
			}
		});
		 
		Log.d("signoSignMobile", "setIsViewerLoaded ends");
	}

	/**
	 * Converts the field from page units to screen pixels by the display density: osX 50 at
	 * density 2 gives left 100. A missing or bad size leaves the previous height or width, while a
	 * missing position throws to the caller; onlyPen is recomputed each time.
	 */
	public void setSignfieldLocation(Map<String, String> params) {
		Log.d("signoSignMobile", "setSignfieldLocation starts");

		displayDensity = getResources().getDisplayMetrics().density;

		signfieldTop = (int) (Float.parseFloat(params.get("osY")) * displayDensity);
		signfieldLeft = (int) (Float.parseFloat(params.get("osX")) * displayDensity);
		try {
			signfieldHeight = (int) (Float.parseFloat(params.get("resY")) * displayDensity);
			signfieldWidth = (int) (Float.parseFloat(params.get("resX")) * displayDensity);
		} catch(Exception ex) {
		}
		
		onlyPen = readSpenSetting();

		Log.d("signoSignMobile", "setSignfieldLocation ends");
	}

	/**
	 * The first document after a restart sends the viewer configuration and loads the URL with the
	 * added parameters; later ones load the URL as it is. The flag is set before the asynchronous
	 * set-up, so a second call meanwhile skips it.
	 */
	public void openDocument(String url) {
		if(!this.viewerLoaded){			
			this.viewerLoaded = true;
			setupViewer("", !homeUrl.equals("none"), uploadUrl, homeUrl, url, new ResultListener<String>() {

				@Override
				public void onSuccess(String url) {
					loadUrlOnUiThread(url);
				}

				@Override
				public void onFailure(Exception e) {
					// the next document tries the configuration again
					viewerLoaded = false;
					Log.e("signoSignMobile", "setViewerConfiguration Error: " + e.getMessage());
				}
			});
		} else {
			loadUrlOnUiThread(url);
		}
	}

	
	/**
	 * Handles three request codes: 82829 for the demo activity, 6112255 for the settings and
	 * 7846786 for the camera.
	 */
	protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
		Log.d("signoSignMobile", "onActivityResult starts");
		cameraBusy = false;
		// Check which request we're responding to
		if (requestCode == 82829) {
			documentToLoadDirectly = null;
			SignoSignActivity.showDemoOnResume = true;	
			// A result code of -666 from the demo finishes this activity; OK with openDocument
			// picks a bundled demo PDF, where 1 selects the first and any other value the second,
			// copies it to the cache and uploads it.
			if(resultCode == -666){
				finish();
			}
			else if (resultCode == RESULT_OK && intent.hasExtra("openDocument")) {
				// Makes the next onResume skip its load logic once, since the upload opens the
				// document itself.
				openingDemoDocument = true;
				loadItServiceVersionInBackground();
				final int demoFile = intent.getExtras().getInt("openDocument");
				InputStream inputStream;
				if (demoFile == 1)
					inputStream = getResources().openRawResource(R.raw.demodocument1);
				else
					inputStream = getResources().openRawResource(R.raw.demodocument2);
				
				File demoDoc = new File(getCacheDir() + "/DemoDocument.pdf");	
				try {
					SignoSignRestClient.copyStreamToFile(inputStream, demoDoc);
					startUploadFileToRestApi(demoDoc, "");
				} catch (IOException e) {
					Log.e("signoSignMobile", "demo document: " + e.getMessage());
				}
			}
		}
		if (requestCode == 6112255) {			
			// Every return from the settings triggers a relogin so a changed URL takes effect;
			// -666 also finishes the activity.
			doRelogin();	
			if (resultCode == -666) {
				finish();
			}
		}
		if (requestCode == 7846786) {
			if (resultCode == RESULT_OK) {
				// The camera wrote the full picture to photoFilePath; it is decoded, scaled into
				// the bounds, rotated by its EXIF orientation and sent to the viewer as PNG bytes
				// with its final size.
				File file = new File(photoFilePath);
				Bitmap bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
							Uri.fromFile(file));
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (bitmap == null) {
					showToastOnUiThread(getString(R.string.no_image_provided_by_camera));
				} else {

					int maxWidth = 300;
					int maxHeight = 300;

					try {
						// Missing, null or non-numeric bounds keep the default of 300.
						maxWidth = Integer.parseInt(photoParams.get("width"));
					} catch (Exception ex) {
					}
					try {
						maxHeight = Integer.parseInt(photoParams.get("height"));
					} catch (Exception ex) {
					}

					int originalHeight = bitmap.getHeight();
					int originalWidth = bitmap.getWidth();
					float widthRatio = (float) originalWidth / maxWidth;
					float heigthRatio = (float) originalHeight / maxHeight;
					final Bitmap resizedBitmap = scaleBitmap(bitmap,
							heigthRatio > widthRatio ? heigthRatio : widthRatio);

					// The orientation is read from the file, since the decoded bitmap has no EXIF
					// data; values other than the three rotations are left unrotated.
					int orientation = ExifInterface.ORIENTATION_NORMAL;

					try {
						file = new File(photoFilePath);
						ExifInterface exif = new ExifInterface(file.getAbsolutePath());
						orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					} catch (IOException e) {
						e.printStackTrace();
					}

					final Bitmap finishedBitmap;

					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							finishedBitmap = rotateBitmap(resizedBitmap, 90);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							finishedBitmap = rotateBitmap(resizedBitmap, 180);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							finishedBitmap = rotateBitmap(resizedBitmap, 270);
							break;
						default:
							finishedBitmap = resizedBitmap;
							break;
					}

					final ByteArrayOutputStream stream = new ByteArrayOutputStream();

					final int width = finishedBitmap.getWidth();
					final int height = finishedBitmap.getHeight();

					// PNG is lossless, so the quality value has no effect.
					if (finishedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {

						final byte[] pngBytes = stream.toByteArray();

						this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								viewer.insertPhoto(width, height, pngBytes);
							}
						});
					} else {
						Logger.error(SignoSignActivity.class, "Error compressing the Bitmap to PNG");
						showToastOnUiThread(getString(R.string.info_bitmap_convert_2_png_failed));
					}
				}
			}
		}
		Log.d("signoSignMobile", "onActivityResult ends");
	}

	/**
	 * Inside the viewer the Back-Button navigates back or to the home page of the viewer; outside
	 * the viewer the activity is finished.
	 */
	@Override
	public void onBackPressed() {

		if (webView.getUrl().contains("action=viewer")) {
			// Back navigation only if a home URL is usable and showExitAppButton is true.
				if((SettingsStore.isUseHomeUrl(this) && homeUrl.equals("none")) || SettingsStore.getHomeUrl(this).length() <= 0 || !showExitAppButton){
					viewer.exitApp();
				}
				else{
					viewer.closeDocument();
				}
		} else {
			finish();
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("signoSignMobile", "onConfigurationChanged starts");
		super.onConfigurationChanged(newConfig);
	}
		
	/**
	 * Order matters: the permission request (only with stored credentials), the privacy notice,
	 * intent parsing, clearing demo credentials, the network check and one-time web view set-up
	 * with relogin. After that an external file URL or document id is loaded, and file or content
	 * intents are uploaded when real credentials exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("signoSignMobile", "onCreate startet");		
		showExitAppButton = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signo_sign);
		// the set-up below runs while the permission request is pending
		if(SettingsStore.getUsername(this).length() > 0 && SettingsStore.getPassword(this).length() > 0){
			checkAndRequestPermissions();
		}
		showDataProtectionDialog();
		readIntentData();
		// Demo credentials do not survive a restart; onResume stores them again when it takes a
		// demo path.
		if(SettingsStore.getUsername(this).equals(ViewerUrlConfig.demoEmail)) {
			SettingsStore.saveUsername("",this);
			SettingsStore.savePassword("",this);
		}
		appPackageName =  getApplicationContext().getPackageName();	
		getActionBar().hide();
		checkNetworkConnection();	
		if(webView == null){
			webView = findViewById(R.id.web_container);					
			initWebView();
			// Zoom controls are switched off again after initWebView enabled them.
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setOnTouchListener(this);
			// Starts from an empty web session and forces the first page load.
			doRelogin();

		}
		Log.d("signoSignMobile", docId);
		if(fileUrl.length() > 0){
			Log.d("signoSignMobile", "downloadDocumentFromExternalPage");
			downloadFromExternalPage(fileUrl);
		}
		else if (docId.length() > 0){
			Log.d("signoSignMobile", "start load extern_DocID (onCreate)");
			loadDocumentDirect(docId, "");
		}
			
		final Intent intent = getIntent();
		Log.d("signoSignMobile", "mimetype: " + intent.getType());
		if (isFileOrContentIntent(intent) || isSystemFileIntent(intent)) {
			if(!SettingsStore.getUsername(this.getApplicationContext()).equals(ViewerUrlConfig.demoEmail)){
				if(!SettingsStore.getUsername(getApplicationContext()).equals("")){					
					Log.d("signoSignMobile", "onCreate openFile");
					openFileFromIntent(intent);
				}
			}
		}	
		Log.d("signoSignMobile", "onCreate End");
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("signoSignMobile", "onCreateOptionsMenu starts");
		getMenuInflater().inflate(R.menu.main_context_menu, menu);
		Log.d("signoSignMobile", "onCreateOptionsMenu ends");
		return super.onCreateOptionsMenu(menu);
	}

	
	/**
	 * The menu key is always consumed; outside the viewer it logs out without calling
	 * clearCredentials.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if(!webView.getUrl().contains("action=viewer")) {
					doLogout(false);
				}
				return (true);		
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Stores and parses the new intent; for a real, non-demo user, file intents are opened and
	 * other launch intents are marked pending and handed to the viewer's exit when it is shown, or
	 * to closeApp at once otherwise.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("signoSignMobile", "onNewIntent starts");
		setIntent(intent);
		readIntentData();
		if (intent.getAction() != null
				&& (intent.getAction().equals(Intent.ACTION_VIEW) || (intent.getAction().equals(Intent.ACTION_MAIN) && intent.getExtras() != null))) {
			if (!SettingsStore.getUsername(this.getApplicationContext()).equals(ViewerUrlConfig.demoEmail)) {
				if(!SettingsStore.getUsername(getApplicationContext()).equals("")){					
					if (isFileOrContentIntent(intent) || isSystemFileIntent(intent)) {
						openFileFromIntent(intent);
					}
					else{
						intentOpenPending = true;
						try {
							// if there are opened documents, the app asks if it can close the documents
							if(webView.getUrl().contains("action=viewer")){
								viewer.exitApp();
							}
							else{
								closeApp();
							}
						}
						catch(Exception ex){
							if((homeUrl.length() == 0 || homeUrl.equals("none")) && docId.length() == 0 && credentialCheckEnabled){		
								final Intent demoIntent = new Intent(this, Demo_Activity.class);
								demoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);								
								startActivityForResult(demoIntent, 82829);

							}
							else{					
								pageLoadNeeded = true;
								if(documentToLoadDirectly == null){
									loadDocumentFromIntent(intent);
								}
								checkPreferencesAndLoad();
							}
							Log.e("signoSignMobile", ex.getMessage());
						}
					}
				}
			}
		}
			
		super.onNewIntent(intent);
		Log.d("signoSignMobile", "onNewIntent ends");
	}


	
	/**
	 * Logout clears credentials, close asks first, edit opens settings and info opens help.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("signoSignMobile", "onOptionsItemSelected starts");
		if (R.id.opt_main_logout == item.getItemId()) {
			doLogout(true);
			return (true);
		} else if (R.id.opt_main_close == item.getItemId()) {
			showCloseDialog();
			return (true);
		} else if (R.id.opt_main_edit == item.getItemId()) {
			showPreferences();
			return (true);
		} else if (R.id.opt_main_info == item.getItemId()) {
			final Intent helpActivity = new Intent(this, Help.class);
			startActivity(helpActivity);
			return (true);
		}
		Log.d("signoSignMobile", "onOptionsItemSelected ends");
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Location updates run only while the activity is in front; onResume registers them again.
	 */
	@Override
	protected void onPause() {
		Log.d("signoSignMobile", "onPause starts");
		unregisterLocationUpdates();
		super.onPause();
		Log.d("signoSignMobile", "onPause ends");
	}

	
	/**
	 * Handles only request code 1 from checkAndRequestPermissions. A grant map is checked against
	 * pendingPermissions; if any is missing and the system would show a rationale, a dialog offers
	 * to ask again, otherwise a toast points to the settings. An empty result, as after a
	 * cancelled request, does nothing.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		Log.d("signoSignMobile", "Permission callback called-------");
		switch (requestCode) {
			case 1: {

				Map<String, Integer> perms = new HashMap<String, Integer>();
				Boolean statusOfPermissions = true;

				if (grantResults.length > 0) {
					for (int i = 0; i < permissions.length; i++)
						perms.put(permissions[i], grantResults[i]);

					for (int j = 0; j < pendingPermissions.size(); j++) {

							if (perms.get(pendingPermissions.get(j)) != PackageManager.PERMISSION_GRANTED) {
								statusOfPermissions = false;
							} 												
					}
										
					if (statusOfPermissions == true) {
						
						Log.d("signoSignMobile", "sms & location services permission granted");

					} else {
						Log.d("signoSignMobile",
								"Some permissions are not granted ask again ");

						boolean showRationale = false;
						for (int j = 0; j < pendingPermissions.size(); j++) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									pendingPermissions.get(j))) {
								showRationale = true;
							}
						}

						if (showRationale) {
							showDialogOk("All Permission required for this app", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										
										checkAndRequestPermissions();
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										
										break;
									}
								}
							});
						} else {
							Toaster.showToast("Go to settings and enable permissions", this);
						}
					}
				}
			}
		}

	}
	

	/**
	 * Skipped while the demo document is opening or the viewer is shown, in which case only the
	 * demo flag is cleared. Otherwise it registers for location, takes a direct document from the
	 * intent and decides by credentials and intent.
	 */
	@Override
	protected void onResume() {
		Log.d("signoSignMobile", "onResume starts");
		super.onResume();
		if(!this.openingDemoDocument && !webView.getUrl().contains("action=viewer")) {
			if(!skipResume){
				if(webView == null){
					webView = findViewById(R.id.web_container);
	
					initWebView();
					webView.setOnTouchListener(this);
				}
				registerLocationUpdates();
				if(this.documentToLoadDirectly == null){
					loadDocumentFromIntent(getIntent());
				}
		
				Log.d("signoSignMobile","extern_homeURL:" + homeUrl);
				if(SettingsStore.getUsername(this).length() <= 0 || SettingsStore.getPassword(this).length() <= 0) { 
					// Without credentials: if the home URL is not "none", no file came in and the
					// credential check is on, the demo is offered once when no document is
					// pending, else demo credentials open that document; in all other cases demo
					// credentials are stored and the page loads.
					if((homeUrl.length() == 0 || !homeUrl.equals("none")) && !externalFileHandled && credentialCheckEnabled){
						if(documentToLoadDirectly == null || documentToLoadDirectly.equals("")){
							if(showDemoOnResume == true){
								showDemoOnResume = false;
								final Intent intent = new Intent(this, Demo_Activity.class);						
								startActivityForResult(intent, 82829);
							}
							externalFileHandled = false;
						}
						else{
							SettingsStore.saveUsername(ViewerUrlConfig.demoEmail, this);
							SettingsStore.savePassword(ViewerUrlConfig.demoPassword, this);
							checkPreferencesAndLoad();
						}
					}
					else{
						SettingsStore.saveUsername(ViewerUrlConfig.demoEmail, this);
						SettingsStore.savePassword(ViewerUrlConfig.demoPassword, this);
						checkPreferencesAndLoad();
					}
				}
				else if(homeUrl.length() == 0 || homeUrl.contains("action=viewer")){
					Log.d("signoSignMobile", "checkPreferencesAndLoad");
					if(homeUrl.length() > 0 && homeUrl.contains(tokenKey)){
						pageLoadNeeded = true;
					}
					else{
						checkPreferencesAndLoad();
					}
				}
				else{
					checkPreferencesAndLoad();
				}
			}	
			else{
				skipResume = false;
			}
		}
		else{
			this.openingDemoDocument = false;
		}
		Log.d("signoSignMobile", "onResume ends");
	}
	
	
	
	/**
	 * Chooses the handler by the IT-service version: from 3.10 on all pointers are handled, below
	 * that or before the version is known only the first pointer under the pen-only rules.
	 * Returning true consumes the event.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		String version = SignoSignHelper.getItServiceVersion();
		
		if(version.length() != 0 && isMinimumVersion(version)){ 
			return handleMultiTouch(event);
		}
		else{
			return handleOnlyPenTouch(event);
		}
					
		
	}

	/**
	 * Empties the direct-document extras of the current intent so a later loadDocumentFromIntent
	 * finds nothing, clears stored credentials and revokes the token; the demo starts whether
	 * revoking succeeds or fails.
	 */
	public void resetSessionAndRestart() {

		getIntent().putExtra("DocID", "");
		getIntent().putExtra("token", "");

		SettingsStore.saveUsername("",this);
		SettingsStore.savePassword("",this);

		viewerService.revokeInstanceToken(new SignoSignRestClient.Callback<String>() {
			@Override
			public void onSuccess(String data) {
				startDemo();
			}

			@Override
			public void onFailure(Exception e) {
				startDemo();
			}
		});		
	}

	/**
	 * Posts the dialog to the UI thread so network callbacks can call it; both flags go to
	 * ErrorDialog unchanged.
	 */
	public void showErrorDialog(String errorMessage, boolean shouldFinishActivity, boolean startDemo) {
		Log.d("signoSignMobile", "showErrorDialog starts");

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ErrorDialog errorDialog = ErrorDialog.createInstance(errorMessage, shouldFinishActivity, startDemo, SignoSignActivity.this);
				errorDialog.show(getFragmentManager(), "ReceiptNotWrittenDialog");
			}
		});
	}

	/**
	 * Locks the current orientation, combining the configuration orientation with the display
	 * rotation to tell normal from reverse. Example: landscape with rotation 270 locks reverse
	 * landscape, portrait with rotation 0 locks portrait; an undefined orientation leaves the
	 * setting unchanged.
	 */
	public void blockOrientationChange() {
		Log.d("signoSignMobile", "blockOrientationChange starts");
		Logger.debug(SignoSignActivity.class, "Blocking OrientationChange");
		int currentOrientaion = 0;
		
		int rotation = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();

		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:

			switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_270:

				currentOrientaion = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_180:

				currentOrientaion = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

				break;
			}
			this.setRequestedOrientation(currentOrientaion);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:

			switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_90:

				currentOrientaion = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

				break;
			case Surface.ROTATION_180:
			case Surface.ROTATION_270:

				currentOrientaion = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

				break;
			}
			this.setRequestedOrientation(currentOrientaion);
			break;
		}
		Log.d("signoSignMobile", "blockOrientationChange ends");

	}

	/**
	 * Lets finger touches in the signature field be handled until readSpenSetting runs again.
	 */
	public void disableOnlyPen(){
		this.onlyPen = false;

	}

	/**
	 * Makes sure a REST client and token exist before uploading: with a token it uploads at once,
	 * otherwise it requests one and uploads on success. While a token request is in flight,
	 * further calls without a token return without uploading.
	 */
	public void startUploadFileToRestApi(final File file, final String externUrl) {
		
		if (viewerService == null) {
			viewerService = new SignoSignRestClient(this.getApplicationContext(),SettingsStore.getUrl(getApplicationContext()));
		}	
				
		if (viewerService.getToken().length() == 0) {

			Log.d("signoSignMobile", "startUploadFileToRestApi getInstanceToken ");
			if( this.tokenRequestRunning.get() == false) {
				
				this.tokenRequestRunning.set(true);
				
				viewerService.getInstanceToken(new SignoSignRestClient.Callback<String>() {

					@Override
					public void onSuccess(String data) {
						tokenRequestRunning.set(false);
						Log.d("signoSignMobile", "startUploadFileToRestApi onSuccess ");
						uploadFileToRestApi(file, externUrl); 
					}

					@Override
					public void onFailure(Exception e) {
						tokenRequestRunning.set(false);
						Log.d("signoSignMobile", "startUploadFileToRestApi onFailure ");
						Log.e("signoSignMobile", "startUploadFileToRestApi: " + e.getMessage());
						showErrorDialog(getString(R.string.common_network_error, e.getMessage()), false, false);
					}
				});
			}
		} else {
			uploadFileToRestApi(file, externUrl);
		}
	}
	
	/**
	 * Same effect as disableOnlyPen.
	 */
	public void resetOnlyPen() {
		this.onlyPen = false;
	}

	/**
	 * Pen-only path: with onlyPen off or the first pointer outside the field the event is passed
	 * on; inside, non-pen touches are consumed without drawing, and pen moves replay every
	 * historical sample before the current point.
	 */
	private boolean handleOnlyPenTouch(MotionEvent event) {
		Log.d("signoSignMobile", "onTouch starts");
		boolean returnvalue = false;
		Log.d("signoSignMobile", "onlyPen=" + onlyPen + "/nYpos: "
				+ event.getY() + "/nosY: " + signfieldTop);

		if (onlyPen && isEventInSignfield(event))
		{
			returnvalue = true;
			boolean isPen = isPenEvent(event, 0);
			if (!isPen) {
				return true;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				viewer.startStroke((int) ((event.getX() - signfieldLeft) / displayDensity),
						(int) ((event.getY() - signfieldTop) / displayDensity), 1f,
						(int) (System.currentTimeMillis() - startTimeMillis),
						true, "pen");
				break;
			}
			case MotionEvent.ACTION_UP: {
				viewer.endStroke((int) ((event.getX() - signfieldLeft) / displayDensity),
						(int) ((event.getY() - signfieldTop) / displayDensity), 0f, (int) (System
						.currentTimeMillis() - startTimeMillis), true, "pen");
				break;
			}
			case MotionEvent.ACTION_MOVE:
				final float pressure = event.getPressure() * penPressureScale;
				final int historySize = event.getHistorySize();
				for (int i = 0; i < historySize; i++) {
					float historicalPressure = event.getHistoricalPressure(i) * penPressureScale;

					viewer.drawStrokePoint(
							(int) ((event.getHistoricalX(i) - signfieldLeft) / displayDensity),
							(int) ((event.getHistoricalY(i) - signfieldTop) / displayDensity),
							historicalPressure,
							(int) (System.currentTimeMillis() - startTimeMillis),
							true, "pen");
				}
				viewer.drawStrokePoint(
						((int) ((event.getX() - signfieldLeft) / displayDensity)),
						((int) ((event.getY() - signfieldTop) / displayDensity)), pressure,
						(int) (System.currentTimeMillis() - startTimeMillis), onlyPen, "pen");
				break;
			default:
				break;
			}
		}
		return returnvalue;
	}

	
	/**
	 * Registered in initWebView; only the URL is forwarded, and the download then goes into the
	 * cache.
	 */
	private class DownloadStartListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimeType, long contentLength) {
			Log.d("signoSignMobile", "onDownloadStart starts");

			// Only PDF and SGN documents will be imported, other downloads are ignored
			if ("application/pdf".equalsIgnoreCase(mimeType) || "application/sgn".equalsIgnoreCase(mimeType) ) {
				Logger.debug(DownloadStartListener.class, "PDF detected for import");
				SignoSignActivity.this.downloadFromExternalPage(url);
			}
			Log.d("signoSignMobile", "onDownloadStart ends");	
		}
	}
}

/*
 * Requests the web client makes of the script bridge: sending pen strokes, location, photos and
 * login data to the page, and asking it for the download URL, viewer status, exit or close.
 */
package app.viewer;

import android.location.Location;

public interface ViewerCallbacks {

	public void startStroke(float x, float y, float pressure, int type, boolean isEnd, String id);

	public void drawStrokePoint(float x, float y, float pressure, int type, boolean isEnd, String id);

	public void endStroke(float x, float y, float pressure, int type, boolean isEnd, String id);

	public void setLocation(Location location);

	public void readDownloadUrl();

	public void exitApp();

	public void checkViewerPage();

	public void insertSignaturePhoto(int i, int j, byte[] imageBytes);

	public void formLogin();

	public void closeDocument();

}

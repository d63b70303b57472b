/*
 * Serializes a DeviceInfo or an Android Location into a flat JSON object string, with one key per
 * getter.
 */
package app.log;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.DeviceInfo;

public class DeviceInfoJson {

	public static String toJson(DeviceInfo info) {
		JSONObject json = new JSONObject();
		try {
			json.put("manufacturer", info.getManufacturer());
			json.put("model", info.getModel());
			json.put("androidVersion", info.getAndroidVersion());
			json.put("screenWidth", info.getScreenWidth());
			json.put("screenHeight", info.getScreenHeight());
			json.put("density", info.getDensity());
			json.put("appVersion", info.getAppVersion());
		} catch (JSONException e) {
			// A failed put is logged, and the fields added so far are still returned, so the
			// output may be partial.
			Logger.error(DeviceInfoJson.class, "Device info not convertible to JSON", e);
		}
		return json.toString();
	}

	public static String locationToJson(Location location) {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", location.getLatitude());
			json.put("longitude", location.getLongitude());
			json.put("accuracy", location.getAccuracy());
			// Location reports 0 when it has no altitude, so 0 is written then.
			json.put("altitude", location.getAltitude());
			// The time is the fix's epoch milliseconds as returned by Location.getTime.
			json.put("time", location.getTime());
		} catch (JSONException e) {
			Logger.error(DeviceInfoJson.class, "Location not convertible to JSON", e);
		}
		return json.toString();
	}
}

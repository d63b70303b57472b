/*
 * Captures a snapshot of the device's make, model, OS release, display metrics and app version
 * name from a Context, and exposes it through read-only getters.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfo {

	private String manufacturer;
	private String model;
	private String androidVersion;
	private int screenWidth;
	private int screenHeight;
	private float density;
	private String appVersion;

	/**
	 * Reads every value once, at call time; the object is not updated later, so screen sizes
	 * reflect the display metrics at the moment of the call.
	 */
	public static DeviceInfo fromContext(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.manufacturer = Build.MANUFACTURER;
		info.model = Build.MODEL;
		info.androidVersion = Build.VERSION.RELEASE;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		info.screenWidth = metrics.widthPixels;
		info.screenHeight = metrics.heightPixels;
		info.density = metrics.density;
		try {
			info.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name leaves an empty version string rather than null.
			info.appVersion = "";
		}
		return info;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public float getDensity() {
		return density;
	}

	public String getAppVersion() {
		return appVersion;
	}
}

/*
 * Reads and writes app settings in the default SharedPreferences, keyed by PrefKey names.
 * Passwords pass through Encryptor when saved and when read. The URL getters fall back to fixed
 * defaults and rewrite certain older stored values to the current default. Writes use commit, so
 * they finish before the method returns.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.util.UUID;

import app.security.Encryptor;

public class SettingsStore {
	public static void clearCredentials(Context context) {
		SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
		pref.remove(PrefKey.USERNAME.name());
		pref.remove(PrefKey.PASSWORD.name());
		// commit writes synchronously, so the credentials are gone by the time this returns.
		pref.commit();
	}

	public static String getHomeUrl(Context context) {
		// The default applies only when the key is absent; a stored empty string is replaced by
		// the next check.
		String url = readString(PrefKey.HOME_URL, "https://universal.vendor.example/appUniversalPool", context);
		if (url.length() == 0) {
			url = "https://universal.vendor.example/appUniversalPool";
		}
		// Two specific older values are mapped to the same current default.
		if (url.equals("https://mobile.vendor.example/appMobilePool")) {
			url = "https://universal.vendor.example/appUniversalPool";
		}
		if (url.equals("https://mobile.vendor.example/appUniversalPool")) {
			url = "https://universal.vendor.example/appUniversalPool";
		}

		// When home URL use is switched off, "" is returned whatever is stored.
		if (!isUseHomeUrl(context)) {
			url = "";
		}
		return url;
	}

	public static String getDeviceId(Context context) {
		// The UUID of the DRM scheme that MediaDrm is asked for its device-unique id.
		UUID WIDEVINE_SYSTEM_ID = new UUID(-1301668207276963122L, -6645017420763422227L);
		try {
			MediaDrm mediaDrm = new MediaDrm(WIDEVINE_SYSTEM_ID);
			byte[] widevineId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
			// Base64 is encoded without line breaks; any failure, such as the scheme being
			// unsupported, returns null, so callers must handle null.
			return Base64.encodeToString(widevineId, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
	public static String getPassword(Context context) {
		String password = readString(PrefKey.PASSWORD, context);
		// An absent password yields "" without calling the decryptor.
		if (password == null) {
			return "";
		}
		return Encryptor.getInstance(context).decrypt(password);
	}
	public static boolean isShowUsername(Context context) {
		return readBoolean(PrefKey.SHOWUSERNAME, true, context);
	}

	public static String getUrl(Context context) {
		String url = readString(PrefKey.URL, "https://universal.vendor.example/appUniversal", context);
		// A non-empty "extern_URL" value, read with a literal key rather than a PrefKey, overrides
		// the stored URL, and two older values of it map to the default.
		String beforeURL = PreferenceManager.getDefaultSharedPreferences(context).getString("extern_URL", "");
	    if (beforeURL.length() > 0) {
			url = beforeURL;
			if ((beforeURL.equals("https://mobile.vendor.example/appMobile")) || (beforeURL.equals("https://mobile.vendor.example/appUniversal")))
				url = "https://universal.vendor.example/appUniversal";
		}
		// The empty and older-value checks run after the override, so they apply to both sources.
		if (url.length() == 0) {
			url = "https://universal.vendor.example/appUniversal";
		}
		if (url.equals("https://mobile.vendor.example/appMobile")) {
			url = "https://universal.vendor.example/appUniversal";
		}
		if (url.equals("https://mobile.vendor.example/appUniversal")) {
			url = "https://universal.vendor.example/appUniversal";
		}
		return url;
	}
	public static boolean isUseHomeUrl(Context context) {
		return readBoolean(PrefKey.USEHOMEURL, true, context);
	}
	public static String getUsername(Context context) {
		String username = readString(PrefKey.USERNAME, context);
		if (username == null) {
			return "";
		}
		return username;
	}
	private static boolean readBoolean(PrefKey wantedValue, boolean defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(wantedValue.name(), defaultValue);
    }
	private static String readString(PrefKey wantedValue, Context context) {
		// A null default lets callers tell an absent key from a stored empty string.
		return readString(wantedValue, null, context);
	}
	private static String readString(PrefKey wantedValue, String defaultValue, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(wantedValue.name(), defaultValue);
	}

	public static boolean isViewerFirstTime(Context context) {
		return readBoolean(PrefKey.VIEWERFIRSTTIME, true, context);
	}
	public static void registerListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.registerOnSharedPreferenceChangeListener(listener);
	}
	private static void writeBoolean(PrefKey wantedValue, boolean value, Context context) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefs.putBoolean(wantedValue.name(), value);
		prefs.commit();
	}
	public static void savePassword(String password, Context context) {
		Encryptor encryptor = Encryptor.getInstance(context);
		// Only the encrypted form is stored; getPassword decrypts it on read.
		writeString(PrefKey.PASSWORD, context, encryptor.encrypt(password));
	}
	public static void saveUsername(String username, Context context) {
		writeString(PrefKey.USERNAME, context, username);
		
	}
	public static void setViewerFirstTime(Context context, boolean state) {
		writeBoolean(PrefKey.VIEWERFIRSTTIME, state, context);
	}

	public static void unregisterListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.unregisterOnSharedPreferenceChangeListener(listener);
	}
	private static void writeString(PrefKey wantedValue, Context context, String value) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefs.putString(wantedValue.name(), value);
		prefs.commit();
	}
}

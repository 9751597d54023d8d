/*
 * Static helpers that read and write single values in the app's private "settings" preferences
 * file, obtained from the application instance on every call. Each save opens its own editor and
 * commits one key. Getters without a default return null, 0 or false for a missing key.
 * clearSettings works beside this API and deletes the file that backs the preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.kepu.HipuApplication;

import java.io.File;

public class SettingsPrefs {

	public static void saveString(String key, String value) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settingsShared.edit();
		
		edit.putString(key, value);
		
		// commit writes to storage synchronously on the calling thread and returns a success flag
		// that is dropped here.
		edit.commit();
	}
	
	public static String getString(String key) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		return settingsShared.getString(key, null);
	}
	
	public static void saveInt(String key, int value) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settingsShared.edit();
		
		edit.putInt(key, value);
		
		edit.commit();
	}
	
	public static int getInt(String key) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		// A missing key and a stored 0 both return 0; use getIntOrDefault when the two must be
		// told apart.
		return settingsShared.getInt(key, 0);
	}
	
	public static int getIntOrDefault(String key, int defaultValue) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		return settingsShared.getInt(key, defaultValue);
	}
	
	public static void saveBoolean(String key, boolean value) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settingsShared.edit();
		
		edit.putBoolean(key, value);
		
		edit.commit();
	}
	
	public static boolean getBoolean(String key) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		return settingsShared.getBoolean(key, false);
	}
	
	public static boolean getBooleanOrDefault(String key, Boolean defaultValue) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		// The boxed defaultValue is unboxed here, so passing null throws NullPointerException even
		// when the key exists.
		return settingsShared.getBoolean(key, defaultValue);
	}
	
	public static void saveLong(String key, long value) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settingsShared.edit();
		
		edit.putLong(key, value);
		
		edit.commit();
	}
	
	public static long getLong(String key) {
		SharedPreferences settingsShared = HipuApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		// Reading a key that was stored with another type, for example saveInt followed by
		// getLong, throws ClassCastException.
		return settingsShared.getLong(key, 0);
	}
	
	public static void clearSettings() {
		String settingsXmlPath = HipuApplication.getInstance().getApplicationContext().getFilesDir().getPath();
		// The preferences path is derived from the files dir, and replace changes every occurrence
		// of "files" in it: "/data/data/app/files" becomes
		// "/data/data/app/shared_prefs/settings.xml".
		String xmlPath = settingsXmlPath.replace("files", "shared_prefs") + "/settings.xml";
		
		File settingsXml = new File(xmlPath);
		
		try {
			if (settingsXml.exists()) {
				// The result of delete is ignored, so a failed delete goes unnoticed, and the
				// catch only covers exceptions such as a SecurityException.
				settingsXml.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

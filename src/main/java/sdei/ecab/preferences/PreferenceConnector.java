/*
 * Static helpers over one private preferences file named PREF_NAME. Every call fetches the file
 * again from the given context, so nothing is cached here. Writes use commit, which saves
 * synchronously before returning. Reads hand back the caller's default when a key is absent.
 */
package sdei.ecab.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * |-----------------------------------------------------------------------------
 * |   Reads and writes the app's shared preferences (one private file).
 * |-----------------------------------------------------------------------------
 *
 */
public class PreferenceConnector {

	public static final String PREF_NAME = "ECAB_PASSENGER_PREFERENCES";
	public static final int MODE = Context.MODE_PRIVATE;

	public static void writeString(Context context, String key, String value) {
		// A fresh editor is taken for each write, so each key is committed separately; two writes
		// are never saved together as one batch.
		getEditor(context).putString(key, value).commit();
	}

	public static String readString(Context context, String key,
			String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, MODE);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}
}

package com.almezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings shared by the settings screens and the lock screen service. An unset key reads
 * as "0".
 */
public class PrefsHelper {
	private static final String PREFS_NAME = "lockscreen";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// loads the settings file ahead of the first read
	public static void initPrefs(Context context) {
		getPrefs(context);
	}

	public static String loadPref(Context context, String key) {
		// Every value is a string. An unset key can't be told apart from a stored "0".
		return getPrefs(context).getString(key, "0");
	}

	public static void commitPref(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored before this returns.
		getPrefs(context).edit().putString(key, value).commit();
	}
}

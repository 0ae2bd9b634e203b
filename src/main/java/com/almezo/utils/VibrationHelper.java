/*
 * Vibrates for a fixed short or a fixed long time, and does nothing when no vibrator service is
 * available.
 */
package com.almezo.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
	private static final long SHORT_MILLIS = 40; // a key press
	private static final long LONG_MILLIS = 400; // a wrong code, an unlock

	public static void vibrateShort(Context context) {
		vibrate(context, SHORT_MILLIS);
	}

	public static void vibrateLong(Context context) {
		vibrate(context, LONG_MILLIS);
	}

	private static void vibrate(Context context, long millis) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// getSystemService can return null when the service is absent, and then no vibration
		// happens.
		if (vibrator != null) {
			vibrator.vibrate(millis);
		}
	}
}

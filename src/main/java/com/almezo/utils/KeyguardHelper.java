/*
 * Lazily creates one shared wrapper around the system keyguard service and asks it whether the
 * device has a secure lock.
 */
package com.almezo.utils;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardHelper {
	private static KeyguardHelper instance;
	private final KeyguardManager keyguardManager;

	private KeyguardHelper(Context context) {
		// The application context is used, so the singleton never keeps a reference to an activity
		// that was passed in.
		keyguardManager = (KeyguardManager) context.getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
	}

	public static synchronized KeyguardHelper getInstance(Context context) {
		if (instance == null) {
			instance = new KeyguardHelper(context);
		}
		return instance;
	}

	// true when the device is locked by a PIN, pattern or password
	public boolean isDeviceSecure() {
		return keyguardManager.isKeyguardSecure();
	}
}

/*
 * Static reads and writes of Wi-Fi, Bluetooth, auto-rotate, ringer and brightness state. Each call
 * goes straight to the system service or to Settings.System and caches nothing. Every setter has a
 * matching getter, so the panel can show the current state and then flip it.
 */
package com.almezo.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads and writes the system state behind the lock screen's quick settings panel.
 */
public class SystemSettingsHelper {

	private static WifiManager wifiManager(Context context) {
		// The application context's Wi-Fi service is used, whatever context is passed in.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isWifiOn(Context context) {
		return wifiManager(context).isWifiEnabled();
	}

	public static void setWifiEnabled(Context context, boolean enabled) {
		wifiManager(context).setWifiEnabled(enabled);
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no default adapter, and it reads as off.
		return adapter != null && adapter.isEnabled();
	}

	public static void setBluetoothEnabled(boolean enabled) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the call does nothing.
		if (adapter == null) {
			return;
		}
		if (enabled) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	public static boolean isAutoRotateEnabled(Context context) {
		// An unset rotation setting reads as 0, so auto-rotate then counts as off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public static void setAutoRotate(Context context, boolean enabled) {
		// Writing system settings needs the app to hold the platform's write-settings permission.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
	}

	public static boolean isRingerSilent(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Vibrate mode does not count as silent here; only RINGER_MODE_SILENT does.
		return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

	public static void setRingerSilent(Context context, boolean silent) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Turning silent off always goes to normal ringing, even if the ringer was on vibrate
		// before.
		audioManager.setRingerMode(silent ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
	}

	// 0-255
	public static int getScreenBrightness(Context context) {
		// An unset value reads as full brightness, 255.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setScreenBrightness(Activity activity, int brightness) {
		// Stores the system value and also applies it to this activity's window at once, scaled to
		// 0 to 1; for example 128 becomes 128 / 255f, about 0.5.
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(params);
	}
}

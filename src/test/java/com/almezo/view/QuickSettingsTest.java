/*
 * Robolectric tests for the quick-settings panel on the lock-screen overlay returned by
 * `startLockScreen`. Each test sets up or reads platform state through shadowed system services
 * (wifi, Bluetooth, audio, system settings, the window), clicks or moves the panel's controls, and
 * then checks that the matching system value changed. The flash test runs the main looper by hand
 * so that posted and delayed work happens at controlled times.
 */
package com.almezo.view;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.almezo.lockscreen.LockScreenActivity;
import com.zentelin.screenlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.almezo.TestHost.app;
import static com.almezo.TestHost.startLockScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

	private static int systemSetting(String name) {
		// Returns -1 when the setting has never been written.
		return Settings.System.getInt(app().getContentResolver(), name, -1);
	}

	@Test
	public void boxesShowAndChangeTheSystemState() {
		WifiManager wifi = app().getSystemService(WifiManager.class);
		// Wifi is turned on before the overlay is built, so the box's initial check state reflects
		// the system.
		wifi.setWifiEnabled(true);
		View overlay = startLockScreen();
		CheckBox wifiBox = overlay.findViewById(R.id.ckb_layout_slideup_wifi);
		assertTrue(wifiBox.isChecked());

		wifiBox.performClick();
		overlay.findViewById(R.id.ckb_layout_slideup_bluetooth).performClick();
		overlay.findViewById(R.id.ckb_layout_slideup_mute).performClick();
		overlay.findViewById(R.id.ckb_layout_slideup_orientation).performClick();

		assertFalse(wifi.isWifiEnabled());
		// Bluetooth reads as enabled after one click, which turns it on from the default adapter's
		// starting state.
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(AudioManager.RINGER_MODE_SILENT, app().getSystemService(AudioManager.class).getRingerMode());
		// The orientation box writes 1 to ACCELEROMETER_ROTATION, which turns auto-rotate on.
		assertEquals(1, systemSetting(Settings.System.ACCELEROMETER_ROTATION));

		// A second mute click restores the normal ringer mode.
		overlay.findViewById(R.id.ckb_layout_slideup_mute).performClick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, app().getSystemService(AudioManager.class).getRingerMode());
	}

	@Test
	public void barsSetBrightnessAboveTenAndMusicVolume() {
		View overlay = startLockScreen();
		SeekBar brightness = overlay.findViewById(R.id.skb_layout_slideup_brightness);
		brightness.setProgress(100);
		assertEquals(100, systemSetting(Settings.System.SCREEN_BRIGHTNESS));
		// The window brightness is the setting scaled to 0..1, so 100 gives 100 / 255 ≈ 0.392.
		assertEquals(100 / 255f, LockScreenActivity.getInstance().getWindow().getAttributes().screenBrightness, 0.001);
		brightness.setProgress(5);
		// Progress 5 is at or below ten, so it is ignored and the stored 100 remains.
		assertEquals(100, systemSetting(Settings.System.SCREEN_BRIGHTNESS));

		((SeekBar) overlay.findViewById(R.id.skb_layout_slideup_volume)).setProgress(3);
		assertEquals(3, app().getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void flashTogglesTheTorchAndShowsTheHintForThreeSeconds() {
		View overlay = startLockScreen();
		// The `UnlockLayout` is reached as the parent of the unlock view so that its
		// `flashlightController` can be read.
		UnlockLayout unlock = (UnlockLayout) overlay.findViewById(R.id.slu_layout_unlock).getParent();
		View hint = overlay.findViewById(R.id.textView);

		overlay.findViewById(R.id.imv_layout_slideup_flash).performClick();
		// Runs the work the click posted to the main looper, so the torch state and hint are up to
		// date.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(unlock.flashlightController.isFlashOn());
		assertEquals(View.VISIBLE, hint.getVisibility());
		// Advancing the clock 4 seconds runs the hint's 3-second hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.INVISIBLE, hint.getVisibility());

		overlay.findViewById(R.id.imv_layout_slideup_flash).performClick();
		assertFalse(unlock.flashlightController.isFlashOn());
	}
}

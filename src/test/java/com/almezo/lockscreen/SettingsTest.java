/*
 * Robolectric tests for the lock-screen settings activity, each starting a fresh
 * `LockSettingActivity` through `start()` and then driving its views by clicks, back presses or
 * raw touches. Results are read back from three places: `PrefsHelper` string prefs, the
 * "sharepreference" file, and the shadows that record started services, activities, toasts,
 * dialogs and permission requests. Some tests write prefs first and then call `start()` again, so
 * the new activity reads that saved state while it is created. `touch` sends a bare ACTION_DOWN,
 * which is how the permission-request path is reached.
 */
package com.almezo.lockscreen;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.almezo.TestHost;
import com.almezo.utils.PrefsHelper;
import com.google.android.gms.ads.AdView;
import com.zentelin.screenlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static com.almezo.TestHost.app;
import static com.almezo.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Builds the activity and runs it through its whole setup lifecycle, so any work done in
	 * create, start or resume has finished when the views are read.
	 */
	private static LockSettingActivity start() {
		return Robolectric.buildActivity(LockSettingActivity.class).setup().get();
	}

	/**
	 * Opens the "sharepreference" file, where timeout, unlock tip and switch booleans are read and
	 * written, separate from the keys reached through `PrefsHelper`.
	 */
	private static SharedPreferences sharePrefs() {
		return app().getSharedPreferences("sharepreference", Context.MODE_PRIVATE);
	}

	private static void assertImage(LockSettingActivity activity, int viewId, int drawableId) {
		TestHost.assertImage(activity.findViewById(viewId), drawableId);
	}

	/**
	 * Pops the next activity started on the application and requires a VIEW intent, so each call
	 * consumes one started activity and returns its URI.
	 */
	private static String nextViewedUrl() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void firstStartStoresDefaultsAndShowsSavedValues() {
		LockSettingActivity activity = start();

		assertEquals(String.valueOf(R.drawable.a17), PrefsHelper.loadPref(app(), "imageid"));
		assertEquals("No", PrefsHelper.loadPref(app(), "SetPasscode"));
		assertEquals("Yes", PrefsHelper.loadPref(app(), "Screen_Sound"));
		assertEquals("Yes", PrefsHelper.loadPref(app(), "Vibrate"));
		assertEquals("Yes", PrefsHelper.loadPref(app(), "TimeFormat"));
		// A value of "0" means no blurred copy is ready yet, so this waits until a background pass
		// has stored one.
		waitFor(() -> !PrefsHelper.loadPref(app(), "blurwallpaper").equals("0"));
		assertEquals("30", ((EditText) activity.findViewById(R.id.time_timeout)).getText().toString());
		assertImage(activity, R.id.enable_lockscreen, R.drawable.switch_off);
		assertTrue(((FrameLayout) activity.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);

		// `commit` writes synchronously, so the values are on disk before the second `start()`
		// reads them.
		sharePrefs().edit().putString("timeout", "45").putString("unlock_tips", "Hello")
				.putBoolean("lockscreen", true).commit();
		PrefsHelper.commitPref(app(), "SetPasscode", "Yes");
		activity = start();
		assertEquals("45", ((EditText) activity.findViewById(R.id.time_timeout)).getText().toString());
		assertEquals("Hello", ((EditText) activity.findViewById(R.id.edittext_unlocktips)).getText().toString());
		assertImage(activity, R.id.enable_lockscreen, R.drawable.switch_on);
		assertImage(activity, R.id.enable_passcode, R.drawable.switch_on);
		// Because "lockscreen" was saved as true, creating the activity starts `MyService` with no
		// click.
		assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void lockSwitchStartsAndStopsTheService() {
		LockSettingActivity activity = start();
		activity.findViewById(R.id.enable_lockscreen).performClick();
		assertEquals(MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertImage(activity, R.id.enable_lockscreen, R.drawable.switch_on);

		activity.findViewById(R.id.enable_lockscreen).performClick();
		assertEquals(MyService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertImage(activity, R.id.enable_lockscreen, R.drawable.switch_off);
	}

	@Test
	public void passcodeSwitchTogglesSavedPasscodeOrAsksForOne() {
		LockSettingActivity activity = start();
		activity.findViewById(R.id.enable_passcode).performClick();
		// With no "Passcode" stored, turning the switch on opens the passcode screen for a result
		// instead of flipping the flag.
		assertEquals(SetCPasscodeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		PrefsHelper.commitPref(app(), "Passcode", "1234");
		// A new activity is needed so the stored passcode is seen when its views are set up.
		activity = start();
		activity.findViewById(R.id.enable_passcode).performClick();
		assertEquals("Yes", PrefsHelper.loadPref(app(), "SetPasscode"));
		assertEquals("Enable Passcode", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.enable_passcode).performClick();
		assertEquals("No", PrefsHelper.loadPref(app(), "SetPasscode"));
		assertEquals("Disable Passcode", ShadowToast.getTextOfLatestToast());
		assertImage(activity, R.id.enable_passcode, R.drawable.switch_off);
	}

	@Test
	public void soundVibrationAndTimeFormatSwitchesStoreTheirState() {
		ActivityController<LockSettingActivity> controller = Robolectric.buildActivity(LockSettingActivity.class).setup();
		LockSettingActivity activity = controller.get();
		activity.findViewById(R.id.lock_sound).performClick();
		activity.findViewById(R.id.lock_vibration).performClick();
		activity.findViewById(R.id.time_format).performClick();
		assertEquals("No", PrefsHelper.loadPref(app(), "Screen_Sound"));
		assertEquals("No", PrefsHelper.loadPref(app(), "Vibrate"));
		assertEquals("No", PrefsHelper.loadPref(app(), "TimeFormat"));
		assertImage(activity, R.id.lock_sound, R.drawable.switch_off);

		activity.findViewById(R.id.lock_vibration).performClick();
		assertEquals("Yes", PrefsHelper.loadPref(app(), "Vibrate"));
		// The three booleans are checked only after pause, where the test expects them to be
		// written; each default is the opposite of the expected value, so a missing key fails.
		controller.pause();
		// The vibration switch was clicked twice (off, then on), so only it reads true here.
		assertFalse(sharePrefs().getBoolean("locksound", true));
		assertTrue(sharePrefs().getBoolean("lockvibration", false));
		assertFalse(sharePrefs().getBoolean("timeformat", true));
	}

	@Test
	public void timeoutAndTipSaveOrToastOnEmpty() {
		LockSettingActivity activity = start();
		((EditText) activity.findViewById(R.id.time_timeout)).setText("45");
		activity.findViewById(R.id.change_screen_timeout).performClick();
		// The field holds seconds and the system setting holds milliseconds, so 45 becomes 45 ×
		// 1000 = 45000.
		assertEquals(45000, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		assertEquals("45", sharePrefs().getString("timeout", null));
		// past what an int of milliseconds holds: nothing is saved
		for (String tooLong : new String[] { "9999999999", "3000000" }) {
			((EditText) activity.findViewById(R.id.time_timeout)).setText(tooLong);
			// 9999999999 does not fit in an int at all, and 3000000 × 1000 = 3,000,000,000 exceeds
			// 2,147,483,647, so both are refused and the earlier 45 stays.
			activity.findViewById(R.id.change_screen_timeout).performClick();
			assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
			assertEquals(45000, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
			assertEquals("45", sharePrefs().getString("timeout", null));
		}

		((EditText) activity.findViewById(R.id.edittext_unlocktips)).setText("Hello");
		activity.findViewById(R.id.unlock_tip).performClick();
		assertEquals("Hello", PrefsHelper.loadPref(app(), "name"));
		assertEquals("Hello", sharePrefs().getString("unlock_tips", null));
		assertEquals("save successfully", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.time_timeout)).setText("");
		activity.findViewById(R.id.change_screen_timeout).performClick();
		assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
		// Clearing the toast record keeps the next assertion from passing on the earlier toast,
		// which had the same text.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.edittext_unlocktips)).setText("");
		activity.findViewById(R.id.unlock_tip).performClick();
		assertEquals("Can't save. Try again !!", ShadowToast.getTextOfLatestToast());
		// The empty tip is refused, so the "name" pref keeps the value saved before.
		assertEquals("Hello", PrefsHelper.loadPref(app(), "name"));
	}

	@Test
	public void storeButtonsOpenStorePages() {
		LockSettingActivity activity = start();
		activity.findViewById(R.id.rate_app).performClick();
		// With nothing able to handle the market URI, the button falls back to the web page.
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", nextViewedUrl());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Main";
		// Registering a handler for the exact market intent makes it resolvable, so the next click
		// sends the market URI instead.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, store);
		activity.findViewById(R.id.rate_app).performClick();
		assertEquals("market://search?q=pub:Sample+Studio", nextViewedUrl());

		activity.findViewById(R.id.downloadnewapp).performClick();
		assertEquals("market://details?id=com.lite.facebook", nextViewedUrl());
	}

	@Test
	public void backOpensRateDialog() {
		LockSettingActivity activity = start();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btCancle).performClick();
		assertFalse(dialog.isShowing());
		// Cancel only dismisses the dialog; the activity keeps running.
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btRate).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.zentelin.screenlock", nextViewedUrl());
		assertTrue(activity.isFinishing());

		// The previous activity is finishing after Rate, so a new one is needed to test Exit.
		activity = start();
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btExit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewOpensLockScreen() {
		LockSettingActivity activity = start();
		activity.findViewById(R.id.preview).performClick();
		assertEquals(LockScreenActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void touchAsksForPermissionsFirst() {
		LockSettingActivity activity = start();
		touch(activity);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Discards the activity started for result after the first touch, if any, so the read
		// after the next touch sees the overlay-permission request.
		shadowOf(activity).getNextStartedActivityForResult();

		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		touch(activity);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		// With overlay drawing allowed and the write-settings app-op errored, the only missing
		// grant left is write-settings, and it is opened with a plain start rather than for a
		// result.
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
				Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
		// Clears earlier starts so that this assertion and the null check below see only what the
		// next touch starts.
		shadowOf(app()).clearNextStartedActivities();
		touch(activity);
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

		shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
				Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
		touch(activity);
		// Once every grant is in place, a touch starts nothing.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void deniedStoragePermissionToastsAndOffersSettings() {
		LockSettingActivity activity = start();
		ShadowSettings.setCanDrawOverlays(true);
		touch(activity);
		// Reuses the request code the activity chose, so the denial is routed to its own
		// permission branch.
		int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
		activity.onRequestPermissionsResult(requestCode, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });

		assertTrue(ShadowToast.getTextOfLatestToast().contains("Read write"));
		// Overlay drawing was allowed beforehand, so the toast names only the storage permission.
		assertFalse(ShadowToast.getTextOfLatestToast().contains("Draw over"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	/**
	 * Sends one ACTION_DOWN at (10, 10) with down and event time both set to now, through the
	 * activity's own touch dispatch.
	 */
	private static void touch(LockSettingActivity activity) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}
}

/*
 * Runs the lock screen end to end under Robolectric. Broadcasts and stored preferences go in. The
 * checks then look at the overlay's views, the window manager's contents, the vibrator, the
 * activities and services started or stopped, and whether the lock activity is finishing. Several
 * tests store preferences before startLockScreen builds the overlay. TestHost.waitFor runs the
 * main looper so that sent broadcasts and posted work are handled before the assertions. press and
 * assertDot click views by id and compare image views with drawables.
 */
package com.almezo.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.almezo.utils.PrefsHelper;
import com.zentelin.screenlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.almezo.TestHost.app;
import static com.almezo.TestHost.assertImage;
import static com.almezo.TestHost.overlay;
import static com.almezo.TestHost.startLockScreen;
import static com.almezo.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	@Test
	public void screenOffAndBootOpenTheLockScreen() {
		// Only the service is created, with no activity running, so the broadcasts below must
		// reach whatever that service sets up.
		Robolectric.buildService(MyService.class).create();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// With a condition that is already true, waitFor runs the main looper once and returns,
		// which is enough to deliver the broadcast.
		waitFor(() -> true);
		assertEquals(LockScreenActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// The first start was already taken by getNextStartedActivity, so this checks a second,
		// separate start caused by the boot broadcast.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> true);
		assertEquals(LockScreenActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void overlayShowsBatteryAndOperator() {
		// Set before the overlay is built, so the operator label has this name to show.
		shadowOf((TelephonyManager) app().getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
		View overlay = startLockScreen();
		// An unplugged level of 60; the assertions expect the text 60% and the battery3 image for
		// it.
		app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 60).putExtra("plugged", 0));
		waitFor(() -> true);

		assertEquals("60%", ((TextView) overlay.findViewById(R.id.txv_layout_lockscreen_bettery)).getText().toString());
		assertImage(overlay.findViewById(R.id.img_layout_lockscreen_bettery), R.drawable.battery3);
		assertEquals("Carrier", ((TextView) overlay.findViewById(R.id.txv_layout_lockscreen_network)).getText().toString());
		// Page 1 is the unlock page, so the overlay opens there and not on the passcode pad.
		assertEquals(1, ((ViewPager) overlay.findViewById(R.id.vpg_layout_lockscreen_bettery)).getCurrentItem());

		// the overlay keeps the flags it was made with
		int made = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		// Masking with the same bits checks that all three flags are set and ignores any other
		// flags.
		assertEquals(made, ((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & made);
	}

	@Test
	public void lockScreenIsFullscreenAndAsksForTheOverlayFirst() {
		// With the overlay permission denied, the activity must ask for it before it starts
		// anything.
		ShadowSettings.setCanDrawOverlays(false);
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
		// No service is started while the permission is still missing.
		assertNull(shadowOf(app()).getNextStartedService());

		// The permission is granted before the result is delivered, so the activity finds it
		// granted when it handles the result.
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertEquals(LockscreenViewService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void swipeToFirstPageWithoutPasscodeUnlocks() {
		// Vibration and sound are switched on, so the unlock's feedback can be checked.
		PrefsHelper.commitPref(app(), "SetPasscode", "No");
		PrefsHelper.commitPref(app(), "Vibrate", "Yes");
		PrefsHelper.commitPref(app(), "Screen_Sound", "Yes");
		View overlay = startLockScreen();
		// The activity is taken before unlocking, so its finishing state can still be read
		// afterwards.
		LockScreenActivity activity = LockScreenActivity.getInstance();

		((ViewPager) overlay.findViewById(R.id.vpg_layout_lockscreen_bettery)).setCurrentItem(0, false);
		// Running the looper lets the page change be handled before the checks run.
		waitFor(() -> true);

		// overlay() searches the window manager, so null means the overlay was removed, not merely
		// hidden.
		assertNull(overlay());
		assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unlockPageShowsClockInStoredFormatAndTip() {
		// Yes selects the 24-hour clock, which the H:mm check below relies on; name holds the tip
		// text.
		PrefsHelper.commitPref(app(), "TimeFormat", "Yes");
		PrefsHelper.commitPref(app(), "name", "Swipe me");
		View overlay = startLockScreen();
		TextView time = overlay.findViewById(R.id.txv_layout_unlock_time);
		TextView tip = overlay.findViewById(R.id.stv_layout_unlock);
		// The tip is filled in after the overlay appears, so the test waits for non-empty text.
		waitFor(() -> tip.getText().length() > 0);

		// now, or a minute ago if the minute turned meanwhile
		assertTrue(time.getText().toString().equals(new SimpleDateFormat("H:mm").format(new Date()))
				|| time.getText().toString().equals(new SimpleDateFormat("H:mm").format(new Date(System.currentTimeMillis() - 60000))));
		// In 24-hour mode the AM/PM label stays empty.
		assertEquals("", ((TextView) overlay.findViewById(R.id.txv_layout_unlock_am)).getText().toString());
		// Only the part before the first comma is compared, so the rest of the date line can use
		// any format.
		assertEquals(new SimpleDateFormat("EEEE").format(new Date()),
				((TextView) overlay.findViewById(R.id.txv_layout_unlock_day)).getText().toString().split(",")[0]);
		assertEquals("Swipe me", tip.getText().toString());
		// The hide-navigation flag is read from the unlock page's container, which is the slider's
		// parent.
		View page = (View) overlay.findViewById(R.id.slu_layout_unlock).getParent();
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, page.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// a time tick refreshes the page: the 12 h clock shows AM or PM
		PrefsHelper.commitPref(app(), "TimeFormat", "No");
		// The tick, not the preference write, is what makes the page read the format again.
		app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		TextView am = overlay.findViewById(R.id.txv_layout_unlock_am);
		waitFor(() -> am.getText().length() > 0);
		// The expected marker comes from SimpleDateFormat "a" in the default locale.
		assertEquals(new SimpleDateFormat("a").format(new Date()), am.getText().toString());
	}

	@Test
	public void defaultTipWhenNoneStored() {
		View overlay = startLockScreen();
		TextView tip = overlay.findViewById(R.id.stv_layout_unlock);
		waitFor(() -> tip.getText().length() > 0);
		// Nothing is stored under name in this test, so this is the page's fallback text.
		assertEquals("> Slide to Unlock", tip.getText().toString());
	}

	@Test
	public void wrongPasscodeShakesVibratesAndClears() {
		PrefsHelper.commitPref(app(), "SetPasscode", "Yes");
		PrefsHelper.commitPref(app(), "Passcode", "1234");
		PrefsHelper.commitPref(app(), "Vibrate", "Yes");
		View overlay = startLockScreen();
		View pad = overlay.findViewById(R.id.rll_layout_passcode_pass);
		// The pad's grandparent is visible because a passcode is set.
		assertEquals(View.VISIBLE, ((View) pad.getParent().getParent()).getVisibility());

		// 1235 differs from the stored 1234 only in the last digit, so the fourth press is what
		// triggers the check.
		press(overlay, R.id.btn_layout_passcode_num1, R.id.btn_layout_passcode_num2,
				R.id.btn_layout_passcode_num3, R.id.btn_layout_passcode_num5);

		// An animation set on the pad is the shake.
		assertNotNull(pad.getAnimation());
		assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
		// The fourth dot is back to the open image, which shows the entry was cleared after the
		// wrong code.
		assertDot(overlay, R.id.img_layout_passcode_dot4, R.drawable.open_dot);
		// Both the overlay and the activity remain, so the screen stays locked.
		assertNotNull(overlay());
		assertNotNull(LockScreenActivity.getInstance());
		assertTrue(!LockScreenActivity.getInstance().isFinishing());
	}

	@Test
	public void rightPasscodeUnlocks() {
		PrefsHelper.commitPref(app(), "SetPasscode", "Yes");
		PrefsHelper.commitPref(app(), "Passcode", "1234");
		View overlay = startLockScreen();
		LockScreenActivity activity = LockScreenActivity.getInstance();

		// The fourth matching digit unlocks straight away, with no confirm button.
		press(overlay, R.id.btn_layout_passcode_num1, R.id.btn_layout_passcode_num2,
				R.id.btn_layout_passcode_num3, R.id.btn_layout_passcode_num4);
		waitFor(() -> true);

		assertNull(overlay());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void passcodeClearAndEmergency() {
		PrefsHelper.commitPref(app(), "SetPasscode", "Yes");
		PrefsHelper.commitPref(app(), "Passcode", "1234");
		View overlay = startLockScreen();

		press(overlay, R.id.btn_layout_passcode_num1);
		// Each typed digit fills a dot, and clear sets the dots back to open.
		assertDot(overlay, R.id.img_layout_passcode_dot1, R.drawable.feelpass);
		press(overlay, R.id.txv_layout_passcode_clear);
		assertDot(overlay, R.id.img_layout_passcode_dot1, R.drawable.open_dot);

		press(overlay, R.id.txv_layout_passcode_emergency);
		// The emergency button starts the platform phone app's emergency dialer action.
		assertEquals("com.android.phone.EmergencyDialer.DIAL",
				shadowOf(app()).getNextStartedActivity().getAction());
	}

	@Test
	public void ringingCallDismissesTheLockScreen() {
		startLockScreen();
		LockScreenActivity activity = LockScreenActivity.getInstance();
		// The call state is set before the broadcast, so the lock screen reads ringing when it
		// handles it.
		shadowOf((TelephonyManager) app().getSystemService(TelephonyManager.class))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);

		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

		// waitFor repeats until the activity finishes, because the dismissal may need several
		// looper runs.
		waitFor(activity::isFinishing);
		assertNull(overlay());
	}

	@Test
	public void phoneStateBroadcastsLeaveOneCallListener() {
		startLockScreen();
		LockScreenActivity activity = LockScreenActivity.getInstance();
		// Two identical broadcasts; if each one added its own call listener, a single ring would
		// cause two dismissals.
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		waitFor(() -> true);

		// The state changes without a broadcast, so only a listener registered earlier can react
		// to it.
		shadowOf((TelephonyManager) app().getSystemService(TelephonyManager.class))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		waitFor(activity::isFinishing);
		// Keeps the looper running for another 1.5 seconds, so a late duplicate dismissal has time
		// to happen.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);

		// one dismissal for the ring, not one per broadcast
		assertNotNull(shadowOf(app()).getNextStoppedService());
		// The first poll took the single stop, so this second poll must find none.
		assertNull(shadowOf(app()).getNextStoppedService());
	}

	/**
	 * Clicks each id in the given order, through the view's own click handler.
	 */
	private static void press(View overlay, int... ids) {
		for (int id : ids) {
			overlay.findViewById(id).performClick();
		}
	}

	/**
	 * Compares the dot's bitmap with the drawable's bitmap through TestHost.assertImage.
	 */
	private static void assertDot(View overlay, int dotId, int drawableId) {
		assertImage(overlay.findViewById(dotId), drawableId);
	}
}

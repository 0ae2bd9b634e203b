/*
 * Drives the passcode setup screen as it is reached from the settings screen. The settings
 * activity's change-pin button is clicked, and the passcode activity is built from the exact
 * intent it asked for. Digits are then typed by id, and the passcode activity's result is handed
 * back to settings. The saved code is read through PrefsHelper, where a key that was never saved
 * reads as 0.
 */
package com.almezo.lockscreen;

import android.widget.TextView;

import com.almezo.utils.PrefsHelper;
import com.zentelin.screenlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.almezo.TestHost.app;
import static com.almezo.TestHost.assertImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetPasscodeTest {
	/**
	 * Indexed by digit, so DIGITS[3] is the button for 3; the order must stay 0 to 9.
	 */
	private static final int[] DIGITS = { R.id.btn_activity_questionchangepin_num0, R.id.btn_activity_questionchangepin_num1,
			R.id.btn_activity_questionchangepin_num2, R.id.btn_activity_questionchangepin_num3,
			R.id.btn_activity_questionchangepin_num4, R.id.btn_activity_questionchangepin_num5,
			R.id.btn_activity_questionchangepin_num6, R.id.btn_activity_questionchangepin_num7,
			R.id.btn_activity_questionchangepin_num8, R.id.btn_activity_questionchangepin_num9 };

	/**
	 * Kept between openFromSettings and returnToSettings, so the result goes back to the activity
	 * that asked for it.
	 */
	private LockSettingActivity settings;
	private ShadowActivity.IntentForResult request;

	private SetCPasscodeActivity openFromSettings() {
		settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
		settings.findViewById(R.id.btnChangePin).performClick();
		// The next activity-for-result started by settings is the passcode screen's request.
		request = shadowOf(settings).getNextStartedActivityForResult();
		return Robolectric.buildActivity(SetCPasscodeActivity.class, request.intent).setup().get();
	}

	private static void type(SetCPasscodeActivity activity, String code) {
		for (char digit : code.toCharArray()) {
			// Subtracting '0' turns a character into its index, for example '7' - '0' = 7.
			activity.findViewById(DIGITS[digit - '0']).performClick();
		}
	}

	private void returnToSettings(SetCPasscodeActivity activity) {
		// Hands back the result code and data the passcode screen set, as Android does when that
		// screen finishes.
		shadowOf(settings).receiveResult(request.intent, shadowOf(activity).getResultCode(),
				shadowOf(activity).getResultIntent());
	}

	@Test
	public void mismatchShakesThenMatchSavesAndReturns() {
		SetCPasscodeActivity activity = openFromSettings();
		TextView done = activity.findViewById(R.id.txv_activity_questionchangepin_done);
		// Two digits are too few, so Done shakes the pad and the button still reads Next.
		type(activity, "12");
		done.performClick();
		assertNotNull(activity.findViewById(R.id.rll_activity_questionchangepin_pass).getAnimation());
		assertEquals("Next", done.getText().toString());

		// The short entry was kept, so 12 followed by 34 makes 1234, and Done moves on to
		// confirmation.
		type(activity, "34");
		done.performClick();
		assertEquals("Confirm passcode",
				((TextView) activity.findViewById(R.id.txv_activity_questionchangepin_pass)).getText().toString());
		// A confirmation that does not match saves nothing: Passcode still reads its unset value
		// 0.
		type(activity, "1235");
		done.performClick();
		assertEquals("0", PrefsHelper.loadPref(app(), "Passcode"));
		// The matching confirmation stores the code, sets SetPasscode to Yes and finishes the
		// screen.
		type(activity, "1234");
		done.performClick();

		assertEquals("1234", PrefsHelper.loadPref(app(), "Passcode"));
		assertEquals("Yes", PrefsHelper.loadPref(app(), "SetPasscode"));
		assertTrue(activity.isFinishing());
		returnToSettings(activity);
		// After the result arrives, the settings switch shows on.
		assertImage(settings.findViewById(R.id.enable_passcode), R.drawable.switch_on);
	}

	@Test
	public void fifthDigitToastsAndClearStartsOver() {
		SetCPasscodeActivity activity = openFromSettings();
		// The fifth digit is refused with a toast.
		type(activity, "98765");
		assertEquals("4 Digit Only", ShadowToast.getTextOfLatestToast());
		// Clear empties the entry, so the next four digits start a new code.
		activity.findViewById(R.id.txv_activity_questionchangepin_clear).performClick();
		type(activity, "1111");
		activity.findViewById(R.id.txv_activity_questionchangepin_done).performClick();
		type(activity, "1111");
		activity.findViewById(R.id.txv_activity_questionchangepin_done).performClick();
		assertEquals("1111", PrefsHelper.loadPref(app(), "Passcode"));
	}

	@Test
	public void backReturnsWithoutSaving() {
		SetCPasscodeActivity activity = openFromSettings();
		type(activity, "1234");
		// Back finishes the screen with nothing saved, and the settings switch stays off.
		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		assertEquals("0", PrefsHelper.loadPref(app(), "Passcode"));
		returnToSettings(activity);
		assertImage(settings.findViewById(R.id.enable_passcode), R.drawable.switch_off);
	}
}

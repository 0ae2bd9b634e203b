package com.almezo;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.almezo.lockscreen.LockScreenActivity;
import com.almezo.lockscreen.LockscreenViewService;
import com.zentelin.screenlock.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests: what Android itself would do between the app's calls.
 */
public class TestHost {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, and waits for the app's background tasks, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Polling fails after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the work posted to the main thread. The sleep below gives background
			// tasks time between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Starts LockScreenActivity with the overlay permission granted, then creates the service it
	 * asked for, as Android would. Returns the lock screen overlay.
	 */
	public static View startLockScreen() {
		// Without this, LockScreenActivity asks for the permission instead of starting the
		// service.
		ShadowSettings.setCanDrawOverlays(true);
		Robolectric.buildActivity(LockScreenActivity.class).setup();
		// Robolectric records startService without running it, so the service is created here by
		// hand.
		Intent service = shadowOf(app()).getNextStartedService();
		Robolectric.buildService(LockscreenViewService.class, service).create();
		View overlay = overlay();
		// The pager builds the unlock page later, so wait until its clock exists.
		waitFor(() -> overlay.findViewById(R.id.txv_layout_unlock_time) != null);
		return overlay;
	}

	/** Fails unless the image view shows that drawable. */
	public static void assertImage(ImageView view, int drawableId) {
		// Compares bitmap pixels, so two separate decodes of the same drawable match.
		assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap()
				.sameAs(((BitmapDrawable) app().getResources().getDrawable(drawableId)).getBitmap()));
	}

	/** The lock screen overlay in the window manager, or null. */
	public static View overlay() {
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			// The pager id picks out the lock screen among all window views.
			if (view.findViewById(R.id.vpg_layout_lockscreen_bettery) != null) {
				return view;
			}
		}
		return null;
	}
}

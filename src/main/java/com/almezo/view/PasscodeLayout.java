/*
 * Four-digit passcode keypad for the lock screen. create inflates it and records the container and
 * context in static fields. show adds it to that container and hides it when passcode use is off.
 * Every key press flows through keyListener into appendDigit or clearInput, which redraw the four
 * dot images via updateDots. When the fourth digit arrives, updateDots compares the code with the
 * stored "Passcode" preference. A mismatch shakes the dot row and resets; a match plays an
 * optional sound, hides the lock screen and stops the service and the lock activity.
 */
package com.almezo.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentelin.screenlock.R;
import com.almezo.utils.AnimationHelper;
import com.almezo.utils.PrefsHelper;
import com.almezo.utils.ToastHelper;
import com.almezo.utils.VibrationHelper;
import com.almezo.lockscreen.LockScreenActivity;
import com.almezo.lockscreen.LockscreenViewService;

public class PasscodeLayout extends RelativeLayout {
	/**
	 * This field is static and set by create, so the most recent create call decides the context
	 * and container for every instance.
	 */
	private static Context appContext;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private ImageView dot4;
	private Button num1Button;
	private Button num0Button;
	private Button num2Button;
	private Button num3Button;
	private Button num4Button;
	private Button num5Button;
	private Button num6Button;
	private Button num7Button;
	private Button num8Button;
	private Button num9Button;
	private static ViewGroup container;
	private RelativeLayout passRow;

	private TextView clearView;
	private TextView emergencyView;
	private TextView passView;
	private String enteredCode;

	public PasscodeLayout(Context context) {
		super(context);
		enteredCode = "";
	}

	public PasscodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		enteredCode = "";
	}

	public PasscodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		enteredCode = "";
	}

	/**
	 * Keys are matched by identity against the views found in onFinishInflate, so a view not
	 * listed here does nothing.
	 */
	public OnClickListener keyListener = new OnClickListener() {
		public void onClick(final View v) {
			if (v == num1Button) {
				appendDigit("1");
			} else if (v == num2Button) {
				appendDigit("2");
			} else if (v == num3Button) {
				appendDigit("3");
			} else if (v == num4Button) {
				appendDigit("4");
			} else if (v == num5Button) {
				appendDigit("5");
			} else if (v == num6Button) {
				appendDigit("6");
			} else if (v == num7Button) {
				appendDigit("7");
			} else if (v == num8Button) {
				appendDigit("8");
			} else if (v == num9Button) {
				appendDigit("9");
			} else if (v == num0Button) {
				appendDigit("0");
			} else if (v == clearView) {
				clearInput();
			} else if (v == emergencyView) {
				startEmergencyDialer();
			}
		}
	};

	private void startEmergencyDialer() {
		Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
		// The flag is required because the context may be a service rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/**
	 * The context passed here must be the LockscreenViewService instance, since entering the
	 * correct code later casts it to that type to stop it.
	 */
	public static PasscodeLayout create(final Context context, ViewGroup container) {
		PasscodeLayout v = (PasscodeLayout) LayoutInflater.from(context).inflate(R.layout.layout_passcode, container, false);
		PasscodeLayout.container = container;
		appContext = context;
		return v;
	}

	private void attach() {
		container.addView(this);
		updateVisibility();
	}

	private void clearInput() {
		enteredCode = "";
		updateDots(enteredCode);
	}

	public void appendDigit(String digit) {
		// With four digits already held, a further press only shows a toast. Otherwise the digit
		// is appended and its dot filled, and a short vibration fires when the "Vibrate"
		// preference is "Yes", ignoring case.
		if (enteredCode.length() > 3) {
			ToastHelper.showToast(appContext, "4 Digit Only");
		} else {
			enteredCode = enteredCode + digit;
			updateDots(enteredCode);
			
			if (PrefsHelper.loadPref(appContext, "Vibrate").equalsIgnoreCase("Yes")) {
				VibrationHelper.vibrateShort(appContext);
			}
		}
	}

	/**
	 * Dots fill one at a time: each call fills only the dot for the new length, so earlier dots
	 * stay filled. For example, entering 1 then 2 fills dot1 then dot2, and an empty code resets
	 * all four dots to the open image.
	 */
	private void updateDots(String code) {
		if (code.length() == 0) {
			Resources resource = getResources();
			Bitmap dotBitmap = ((BitmapDrawable) resource.getDrawable(R.drawable.open_dot)).getBitmap();
			dot1.setImageBitmap(dotBitmap);
			dot2.setImageBitmap(dotBitmap);
			dot3.setImageBitmap(dotBitmap);
			dot4.setImageBitmap(dotBitmap);

		}
		if (code.length() == 1) {
			Resources resource = getResources();
			Bitmap dotBitmap = ((BitmapDrawable) resource.getDrawable(R.drawable.feelpass)).getBitmap();
			dot1.setImageBitmap(dotBitmap);
		}
		if (code.length() == 2) {
			Resources resource = getResources();
			Bitmap dotBitmap = ((BitmapDrawable) resource.getDrawable(R.drawable.feelpass)).getBitmap();
			dot2.setImageBitmap(dotBitmap);
		}
		if (code.length() == 3) {
			Resources resource = getResources();
			Bitmap dotBitmap = ((BitmapDrawable) resource.getDrawable(R.drawable.feelpass)).getBitmap();
			dot3.setImageBitmap(dotBitmap);
		}
		if (code.length() == 4) {
			Resources resource = getResources();
			Bitmap dotBitmap = ((BitmapDrawable) resource.getDrawable(R.drawable.feelpass)).getBitmap();
			dot4.setImageBitmap(dotBitmap);

			// The entry is compared with the stored "Passcode" preference, ignoring case.
			if (!(enteredCode.equalsIgnoreCase(PrefsHelper.loadPref(appContext, "Passcode")))) {
				try {
					AnimationHelper.shakeView(appContext, passRow);
					if (PrefsHelper.loadPref(appContext, "Vibrate").equalsIgnoreCase("Yes")) {
						VibrationHelper.vibrateLong(appContext);
					}
					
					// Clearing the code and redrawing the dots lets the user start a new attempt
					// straight away.
					enteredCode = "";
					updateDots(enteredCode);
				} catch (Exception exception) {

				}
			} else {
				if (PrefsHelper.loadPref(appContext, "Screen_Sound").equalsIgnoreCase("Yes")) {
					MediaPlayer mp = MediaPlayer.create(appContext, R.raw.unlock);
					if (mp != null) {
						// Releasing the player in the completion listener frees it once the unlock
						// sound finishes.
						mp.setOnCompletionListener(MediaPlayer::release);
						mp.start();
					}
				}
				
				enteredCode = "";
				updateDots(enteredCode);
				// Unlock order: hide the overlay, then stop the service and finish the lock
				// activity if one exists, then stop the service this view belongs to.
				LockscreenViewService.hideLockScreen();

				if (LockScreenActivity.getInstance() != null) {
					appContext.stopService(new Intent(LockScreenActivity.getInstance(),
							LockscreenViewService.class));
					LockScreenActivity.getInstance().finish();
				}
				((LockscreenViewService) appContext).stopSelf();
			}
		}
	}

	/**
	 * The keypad is hidden when "SetPasscode" is "NO" (ignoring case) or exactly "0", and shown
	 * otherwise.
	 */
	private void updateVisibility() {
		if (PrefsHelper.loadPref(appContext, "SetPasscode").equalsIgnoreCase("NO")
				|| PrefsHelper.loadPref(appContext, "SetPasscode").equalsIgnoreCase("0")) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the keypad from the static container set by create.
	 */
	public void detach() {
		container.removeView(this);
		clearFocus();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Every id below must exist in layout_passcode; otherwise the listener setup that follows
		// would throw.
		passRow = (RelativeLayout) findViewById(R.id.rll_layout_passcode_pass);
		dot1 = (ImageView) findViewById(R.id.img_layout_passcode_dot1);
		dot2 = (ImageView) findViewById(R.id.img_layout_passcode_dot2);
		dot3 = (ImageView) findViewById(R.id.img_layout_passcode_dot3);
		dot4 = (ImageView) findViewById(R.id.img_layout_passcode_dot4);
		num1Button = (Button) findViewById(R.id.btn_layout_passcode_num1);
		num2Button = (Button) findViewById(R.id.btn_layout_passcode_num2);
		num3Button = (Button) findViewById(R.id.btn_layout_passcode_num3);
		num4Button = (Button) findViewById(R.id.btn_layout_passcode_num4);
		num5Button = (Button) findViewById(R.id.btn_layout_passcode_num5);
		num6Button = (Button) findViewById(R.id.btn_layout_passcode_num6);
		num7Button = (Button) findViewById(R.id.btn_layout_passcode_num7);
		num8Button = (Button) findViewById(R.id.btn_layout_passcode_num8);
		num9Button = (Button) findViewById(R.id.btn_layout_passcode_num9);
		num0Button = (Button) findViewById(R.id.btn_layout_passcode_num0);
		clearView = (TextView) findViewById(R.id.txv_layout_passcode_clear);
		emergencyView = (TextView) findViewById(R.id.txv_layout_passcode_emergency);
		passView = (TextView) findViewById(R.id.txv_layout_passcode_pass);

		num1Button.setOnClickListener(keyListener);
		num2Button.setOnClickListener(keyListener);
		num3Button.setOnClickListener(keyListener);
		num4Button.setOnClickListener(keyListener);
		num5Button.setOnClickListener(keyListener);
		num6Button.setOnClickListener(keyListener);
		num7Button.setOnClickListener(keyListener);
		num8Button.setOnClickListener(keyListener);
		num9Button.setOnClickListener(keyListener);
		num0Button.setOnClickListener(keyListener);
		emergencyView.setOnClickListener(keyListener);
		clearView.setOnClickListener(keyListener);
	}

	/**
	 * show is the only path to attach, so the visibility check runs each time the keypad is added.
	 */
	public void show() {
		attach();
		requestFocus();
		requestLayout();
	}
}

package com.almezo.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zentelin.screenlock.R;

public class AnimationHelper {

	// shakes the view sideways, as for a wrong or short passcode
	public static void shakeView(Context context, View view) {
		// Loads the animation afresh on each call and replaces any animation the view was running.
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
	}
}

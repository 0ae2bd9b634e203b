/*
 * Opens LockScreenActivity when the screen turns off and after boot; on boot it first disables the
 * system keyguard.
 */
package com.almezo.lockscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReceiver extends BroadcastReceiver {

	Context context;
	public static boolean enabled = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				launchLockScreen();
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			KeyguardManager keyGuardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	    	// The keyguard lock is tagged with the package name and disabled before the app's own
	    	// lock screen is launched.
	    	KeyguardManager.KeyguardLock lock = keyGuardManager.newKeyguardLock(context.getPackageName());
	    	lock.disableKeyguard();
			launchLockScreen();
		}
	}

	

	public void launchLockScreen() {
		 Intent intent = new Intent(context, LockScreenActivity.class);
		// NEW_TASK is needed because a receiver's context is not an activity.
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
}

/*
 * Keeps the system keyguard disabled while running and listens for screen on and off broadcasts
 * through LockScreenReceiver. onCreate disables the keyguard and registers the receiver; onDestroy
 * undoes both, so the calls pair up.
 */
package com.almezo.lockscreen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MyService extends Service {

	BroadcastReceiver screenReceiver;
	KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {

		KeyguardManager keyguardManager = (KeyguardManager) this
				.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock(getPackageName());
		keyguardLock.disableKeyguard();

		// Screen on and off broadcasts reach only receivers registered at runtime, which is why
		// the receiver is registered here rather than declared.
		final IntentFilter screenFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

		screenReceiver = new LockScreenReceiver();
		registerReceiver(screenReceiver, screenFilter);

		super.onCreate();
	}

	// Unregisters the screen receiver and re-enables the system keyguard.
	public void onDestroy() {

		unregisterReceiver(screenReceiver);

		keyguardLock.reenableKeyguard();

		super.onDestroy();
	}
	public int onStartCommand(Intent intent, int flag, int id) {

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
}

/*
 * Takes down the lock screen when a call rings or is answered. Each broadcast swaps the registered
 * call-state listener for a new one. On a ringing or off-hook state, while a LockScreenActivity
 * instance exists, a task waits one second and then stops LockscreenViewService, hides and
 * releases its lock view and finishes the activity. The receiver's context field is shared with
 * the inner classes, which use it to stop the service.
 */
package com.almezo.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncommingCallReceiver extends BroadcastReceiver {
	Context context;
	// the listener of the last broadcast; each new one replaces it
	static CallStateListener customPhoneListener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			this.context = context;
			TelephonyManager manager 
	        = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The static field outlives this receiver instance, so the previous broadcast's
			// listener is unregistered here before its replacement; without this, listeners would
			// pile up and each would start its own dismiss task.
			if (customPhoneListener != null)
				manager.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
			customPhoneListener = new CallStateListener();
			manager.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		}catch(Exception e){}
		
		
	}
	
	public class CallStateListener extends PhoneStateListener{

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (LockScreenActivity.getInstance()!=null){
				if (state == TelephonyManager.CALL_STATE_RINGING ||
						state == TelephonyManager.CALL_STATE_OFFHOOK){
					
					DelayedDismissTask task = new DelayedDismissTask();
					task.execute();
				}
			}
		}
		
	}

	public class DelayedDismissTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The sleep runs on a background thread; onPostExecute then runs on the main
				// thread, where the service is stopped and the activity finished.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		protected void onPostExecute(Void result) {
			dismissLockScreen(result);
		}
		
		protected void dismissLockScreen(Void result){
			if (LockScreenActivity.getInstance()!=null){
				Intent service = new Intent(LockScreenActivity.getInstance(), LockscreenViewService.class);
				context.stopService(service);
				LockscreenViewService.hideLockScreen();
				LockscreenViewService.releaseLockScreen();
				LockScreenActivity.getInstance().finish();
			}
		}
	}
}

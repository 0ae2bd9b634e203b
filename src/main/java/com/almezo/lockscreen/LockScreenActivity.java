/*
 * Shows a full-screen window above the keyguard and starts LockscreenViewService. On Android M and
 * later, a missing overlay permission first sends the user to the permission screen, and
 * onActivityResult starts the service once it is granted. The live activity is published through a
 * static instance that other classes read in order to finish it. A static FinishHandler closes it
 * on any message, and onPause pulls the task back to the front.
 */
package com.almezo.lockscreen;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zentelin.screenlock.R;

public class LockScreenActivity extends FragmentActivity {
	@SuppressWarnings("unused")
	private final String tag = "LockscreenActivity";

	/**
	 * Read through getInstance by the call receiver; null when no instance is alive.
	 */
	private static LockScreenActivity currentInstance = null;

	private RelativeLayout lockLayout = null;




	public static int OVERLAY_REQUEST_CODE = 5469;
	
	
	public static FinishHandler finishHandler = null;


	public static LockScreenActivity getInstance() {
		return currentInstance;
	}

	@SuppressLint("NewApi")
	private void initLayout() {
		setContentView(R.layout.activity_lock_screen);


		lockLayout = (RelativeLayout) findViewById(R.id.lockscreen_main_layout);
		// View.setAlpha exists from Honeycomb on, so older versions skip it and keep the layout
		// opaque; at 0.0 the layout is fully transparent.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			lockLayout.setAlpha(0.0f);

		
		
	}

	private void startOverlayService() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// Without the grant the service is not started here; the settings page opens with
			// OVERLAY_REQUEST_CODE and onActivityResult starts the service if the user grants it.
			if (!Settings.canDrawOverlays(this)){
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 
						Uri.parse("package:" + getPackageName()));
		        startActivityForResult(intent, OVERLAY_REQUEST_CODE);
			} else {
				Intent service = new Intent(this, LockscreenViewService.class);
				startService(service);
			}
		} else {
			Intent service = new Intent(this, LockscreenViewService.class);
			startService(service);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		 
		return super.dispatchTouchEvent(ev);
	}
	
	public void finishActivity(){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OVERLAY_REQUEST_CODE){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if (Settings.canDrawOverlays(this)){
					Intent service = new Intent(this, LockscreenViewService.class);
					startService(service);
				}
			}
		}
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		hideSystemUi();
		

		// Published before startOverlayService, so getInstance already returns this activity by
		// the time the service is started.
		currentInstance = this;
		finishHandler = new FinishHandler();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);


		initLayout();
		

		startOverlayService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Any pause, such as another app coming forward, immediately asks the system to bring this
		// task back on top.
		am.moveTaskToFront(getTaskId(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points at this object, so an older instance being destroyed
		// does not unregister a newer one.
		if (currentInstance == this)
			currentInstance = null;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if( keyCode == KeyEvent.KEYCODE_HOME ) {
	        Log.i("Home Button", "Clicked" );
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public void hideSystemUi()
	{
		// This branch covers API 12 to 18; API 11 itself matches neither branch and keeps the
		// default system UI. On 19 and later, IMMERSIVE_STICKY makes bars the user swipes in hide
		// again by themselves.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			
			
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
	
	private class FinishHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finishActivity();
		}
	}
	
	
}

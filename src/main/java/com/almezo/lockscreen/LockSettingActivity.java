/*
 * Settings screen for the lock screen. At start it reads two stores: a SharedPreferences file
 * named sharepreference, holding boolean switches and strings, and PrefsHelper string flags
 * holding Yes or No values. It then draws each switch to match. Clicks flip the in-memory booleans
 * and write the matching PrefsHelper flag at once, while the booleans reach SharedPreferences only
 * in onPause. Every touch-down is held back until storage, overlay and system-settings write
 * permissions are granted, and results from the passcode, image picker and permission screens
 * return through onActivityResult and onRequestPermissionsResult.
 */
package com.almezo.lockscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zentelin.screenlock.R;
import com.almezo.wallpaper.WallpaperHelper;
import com.almezo.utils.AdManager;
import com.almezo.utils.PrefsHelper;
import com.almezo.utils.ToastHelper;

public class LockSettingActivity extends Activity implements View.OnClickListener{
	Button changePinButton, themeButton, themeGalaxyButton, rateAppButton, timeoutButton, unlockTipButton;
	ImageView lockscreenSwitch, soundSwitch, vibrationSwitch, timeFormatSwitch,passcodeSwitch;
	/**
	 * In-memory switch states: loaded in loadSettings, flipped in onClick and written back to
	 * prefs in onPause.
	 */
	boolean lockscreenOn, soundOn, vibrationOn, timeFormatOn;
	SharedPreferences prefs;



	EditText timeoutInput, unlockTipInput;
	String unlockTips;
	RelativeLayout previewLayout;
	String passcode;
	Button downloadButton;
	/**
	 * Mirrors the SetPasscode flag: true when it is Yes, or after the passcode screen returns
	 * result code 2.
	 */
	boolean passcodeEnabled = false;
	String logTag = "lockscreen1";


	private AdManager adHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A restored instance finishes itself rather than rebuilding its views.
		if (savedInstanceState != null) {
			finish();
		} else {

			setContentView(R.layout.lock_screen);
			prefs = getSharedPreferences("sharepreference", MODE_MULTI_PROCESS);
			// adsEnabled is declared further down with initializer true; field initializers run at
			// construction, so it is already set here.
			if (adsEnabled) {
				FrameLayout layout = (FrameLayout) findViewById(R.id.adViewContainer);
				adHelper = new AdManager(this, savedInstanceState, layout, AdManager.bannerAdUnitId);
				adHelper.loadBanner();
			}

			
			changePinButton = (Button) findViewById(R.id.btnChangePin);
			themeButton = (Button) findViewById(R.id.btnTheme);
			lockscreenSwitch = (ImageView) findViewById(R.id.enable_lockscreen);
			themeGalaxyButton = (Button) findViewById(R.id.btnThemeGalaxy);
			soundSwitch = (ImageView) findViewById(R.id.lock_sound);
			vibrationSwitch = (ImageView) findViewById(R.id.lock_vibration);
			rateAppButton = (Button) findViewById(R.id.rate_app);
			timeoutButton = (Button) findViewById(R.id.change_screen_timeout);
			timeoutInput = (EditText) findViewById(R.id.time_timeout);
			timeFormatSwitch = (ImageView) findViewById(R.id.time_format);
			unlockTipButton = (Button) findViewById(R.id.unlock_tip);
			unlockTipInput = (EditText) findViewById(R.id.edittext_unlocktips);
			previewLayout = (RelativeLayout)findViewById(R.id.preview);
			passcodeSwitch = (ImageView) findViewById(R.id.enable_passcode);
			downloadButton = (Button)findViewById(R.id.downloadnewapp);


			lockscreenSwitch.setOnClickListener(this);
			changePinButton.setOnClickListener(this);
			themeButton.setOnClickListener(this);
			themeGalaxyButton.setOnClickListener(this);
			soundSwitch.setOnClickListener(this);
			vibrationSwitch.setOnClickListener(this);
			timeFormatSwitch.setOnClickListener(this);
			rateAppButton.setOnClickListener(this);
			timeoutButton.setOnClickListener(this);
			unlockTipButton.setOnClickListener(this);
			previewLayout.setOnClickListener(this);
			passcodeSwitch.setOnClickListener(this);
			downloadButton.setOnClickListener(this);
			// Called last because it writes into the switch and input views looked up above.
			loadSettings();
		}
	}

	@SuppressLint("NewApi")
	public void requestOverlayPermission(){
		try{
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getPackageName()));
			// Request code 103 is not matched in onActivityResult; the grant is checked again on
			// the next touch-down in dispatchTouchEvent.
			startActivityForResult(intent, 103);
		}catch (Exception e){

		}
	}

	/**
	 * Returns true before M, where no runtime grant exists. On M and later, a missing grant opens
	 * the system-settings panel for this package and returns false, so the caller can drop the
	 * touch.
	 */
	private boolean ensureWriteSettings(){
		boolean canWrite = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			canWrite = Settings.System.canWrite(this);
			Log.d(logTag, "Can Write Settings: " + canWrite);
			// If do not have then open the Can modify system settings panel
			if (!canWrite) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		}
		return canWrite;
	}

	public void loadSettings(){
		PrefsHelper.initPrefs(this);
		String setPass = PrefsHelper.loadPref(this,"SetPasscode");
		// A stored value of "0" gets the default wallpaper drawable and flips the flag to No, so
		// this branch does not repeat on later loads; only an exact Yes turns the passcode switch
		// on.
		if(setPass.equals("0"))
		{
			PrefsHelper.commitPref(this,"imageid", String.valueOf(R.drawable.a17));
			WallpaperHelper.setWallpaper(getApplication(), String.valueOf(R.drawable.a17));
			PrefsHelper.commitPref(this,"SetPasscode", "No");
		}else {
			if (setPass.equals("Yes")) {
				passcodeSwitch.setImageResource(R.drawable.switch_on);
				passcodeEnabled = true;
			}
		}

		passcode = PrefsHelper.loadPref(this, "Passcode");
		lockscreenOn = prefs.getBoolean("lockscreen", false);
		unlockTips = prefs.getString("unlock_tips", "Slide To Unlock");
		unlockTipInput.setText(unlockTips);
		if (lockscreenOn) {
			lockscreenSwitch.setImageResource(R.drawable.switch_on);


			// With the lock screen on, MyService is started on every load of this screen.
			Intent service = new Intent(this, MyService.class);
			startService(service);
		}

		else
			lockscreenSwitch.setImageResource(R.drawable.switch_off);


		soundOn = prefs.getBoolean("locksound", true);
		vibrationOn = prefs.getBoolean("lockvibration", true);
		timeFormatOn = prefs.getBoolean("timeformat", true);

		// Only the off state is drawn here, and an on switch is left as the layout draws it; for
		// an on switch the matching PrefsHelper flag is rewritten to Yes, so both stores agree.
		if (!soundOn)
			soundSwitch.setImageResource(R.drawable.switch_off);
		else
			PrefsHelper.commitPref(this, "Screen_Sound", "Yes");
		if (!vibrationOn)
			vibrationSwitch.setImageResource(R.drawable.switch_off);
		else
			PrefsHelper.commitPref(this, "Vibrate", "Yes");

		if(!timeFormatOn) {
			timeFormatSwitch.setImageResource(R.drawable.switch_off);
		}else {
			PrefsHelper.commitPref(this, "TimeFormat", "Yes");
		}

		// The timeout is stored as text in seconds, 30 when unset; onClick multiplies it by 1000
		// for the system setting.
		timeoutInput.setText(prefs.getString("timeout","30"));
	}




	private static int REQUEST_STORAGE_PERMISSION =5;

	/**
	 * Ok opens this app's details page in system settings, where storage can be granted by hand;
	 * Cancel only dismisses, and the dialog can't be closed by back or an outside tap.
	 */
	private static void showPermissionDialog(final Activity activity,String permission,String msg){
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Open application details to change the permission there
							Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							i.setData(Uri.fromParts("package", activity.getPackageName(), null));
							activity.startActivityForResult(i, REQUEST_STORAGE_PERMISSION);
						} catch (Throwable ignore) {
						}
					}
				}).setNegativeButton("Cancel",null )
				.setTitle("Please ...")
				.setCancelable(false)
				.show();
	}


	public static int REQUEST_PICK_IMAGE= 1;
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picked image URI is resolved to a file path through the MediaStore DATA column; a
		// null cursor or an empty result leaves the wallpaper as it is, and the cursor is closed
		// on both paths.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				PrefsHelper.commitPref(this, "ImagePath", picturePath);
				// imageid is set to "0" beside the path, whereas loadSettings stores a drawable id
				// there.
				PrefsHelper.commitPref(this, "imageid", "0");
				WallpaperHelper.setWallpaper(this,picturePath);


			} else if (cursor != null) {
				cursor.close();
			}
		} else if(requestCode==2) {
			if (resultCode==2) {
				passcodeEnabled = true;
				passcodeSwitch.setImageResource(R.drawable.switch_on);
				passcode = PrefsHelper.loadPref(this, "Passcode");
			}
		}
	}



	@Override
	public void onBackPressed() {

		// super is not called, so the default finish on back is skipped; a RateDialog is created
		// instead, with a Holo dialog theme on Honeycomb and later and theme 0 before.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
			new RateDialog(LockSettingActivity.this,android.R.style.Theme_Holo_Dialog_NoActionBar);
		}
		else{
			new RateDialog(LockSettingActivity.this,0);
		}

	}

	private boolean adsEnabled = true;
	@Override
	protected void onDestroy() {
		if (adsEnabled){
			if (adHelper!=null)	adHelper.resetAds();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {


		super.onResume();

		if (adsEnabled){
			if (adHelper!=null)	adHelper.resumeBanner();
			AdManager.showInterstitial(this, true);

		}

	}
	@Override
	protected void onPause(){

		if (adsEnabled){
			if (adHelper!=null) adHelper.pauseBanner();

		}
		// The switch booleans are saved synchronously with commit on every pause, which is the
		// only place onClick's changes to them reach the prefs file.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("lockscreen", lockscreenOn);
		editor.putBoolean("locksound", soundOn);
		editor.putBoolean("lockvibration", vibrationOn);
		editor.putBoolean("timeformat", timeFormatOn);
		editor.commit();
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		// The handlers below are separate ifs, not else-ifs, so each click is tested against every
		// control. The lock screen switch starts or stops MyService at once.
		if (v.getId() == lockscreenSwitch.getId()) {
			Intent intent = new Intent(this, MyService.class);
			if (lockscreenOn) {
				lockscreenSwitch.setImageResource(R.drawable.switch_off);
				lockscreenOn = false;
				stopService(intent);
			} else {
				lockscreenOn = true;
				lockscreenSwitch
						.setImageResource(R.drawable.switch_on);
				startService(intent);
			}
		}
		if (v.getId() == changePinButton.getId()) {
			startActivityForResult(new Intent(LockSettingActivity.this, SetCPasscodeActivity.class),2);
			overridePendingTransition(R.anim.animation, R.anim.animation2);
		}
		if(v.getId() == themeButton.getId()) {
			Intent intent = new Intent(LockSettingActivity.this, ThemeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.animation, R.anim.animation2);
		}
		if (v.getId() == themeGalaxyButton.getId()) {

			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
			
		}
		if (v.getId() == soundSwitch.getId()) {
			AdManager.showInterstitial(this,true);


			if(soundOn) {
				soundOn =false;
				soundSwitch.setImageResource(R.drawable.switch_off);
				PrefsHelper.commitPref(this,"Screen_Sound", "No");
			}
			else
			{
				soundOn =true;
				soundSwitch.setImageResource(R.drawable.switch_on);
				PrefsHelper.commitPref(this,"Screen_Sound", "Yes");
			}
			
			}
		if (v.getId() == vibrationSwitch.getId()) {

			if(vibrationOn) {
				vibrationOn =false;
				vibrationSwitch.setImageResource(R.drawable.switch_off);

				PrefsHelper.commitPref(this,"Vibrate", "No");
			}
			else
				{
					vibrationOn =true;
					vibrationSwitch.setImageResource(R.drawable.switch_on);
				PrefsHelper.commitPref(this,"Vibrate", "Yes");

			
				}
			
			}
		if (v.getId() == timeFormatSwitch.getId()) {

			if(timeFormatOn) {
				timeFormatOn =false;
				timeFormatSwitch.setImageResource(R.drawable.switch_off);

				PrefsHelper.commitPref(this,"TimeFormat", "No");
			}
			else
			{
				timeFormatOn =true;
				timeFormatSwitch.setImageResource(R.drawable.switch_on);
				PrefsHelper.commitPref(this,"TimeFormat", "Yes");


			}

		}
		if(v.getId() == timeoutButton.getId()){

			AdManager.showInterstitial(this,true);


			// Example: "45" becomes 45000 ms for SCREEN_OFF_TIMEOUT. "abc" throws
			// NumberFormatException, and "3000000" overflows int in multiplyExact at
			// 3,000,000,000. Both end in the failure toast before anything is saved.
			String timeoutText = timeoutInput.getText().toString();
			if(timeoutText.length()>0)
			{	try {
				int timeoutSeconds =Integer.parseInt(timeoutText);
				int milliSec = Math.multiplyExact(timeoutSeconds, 1000);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("timeout", timeoutText);
				editor.commit();
				
				// Writing SCREEN_OFF_TIMEOUT relies on the write-settings grant that
				// dispatchTouchEvent checks before the touch reaches this button.
				Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, milliSec);
				Toast.makeText(this, "save successfully", Toast.LENGTH_LONG).show();
				} catch (NumberFormatException | ArithmeticException e) {
					Toast.makeText(this, "Can't save. Try again !!", Toast.LENGTH_LONG).show();
				}
			}
			else
				Toast.makeText(this, "Can't save. Try again !!", Toast.LENGTH_LONG).show();
		}
		if(v.getId() == unlockTipButton.getId()){
			String unlockTip = unlockTipInput.getText().toString();
			// Empty text is refused; otherwise the tip goes both to unlock_tips in the prefs file
			// and to the name flag in PrefsHelper.
			if(unlockTip.length()>0)
			{		SharedPreferences.Editor editor = prefs.edit();
					editor.putString("unlock_tips", unlockTip);
					editor.commit();
					PrefsHelper.commitPref(this,"name", unlockTip);

					Toast.makeText(this, "save successfully", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, "Can't save. Try again !!", Toast.LENGTH_LONG).show();
		}

		if(v.getId()==rateAppButton.getId())
		{
			// buildStoreUrl decides between the market scheme and the web store address.
			String url = buildStoreUrl(this, "Sample+Studio");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}

		if(v == downloadButton){
			openStorePage(this, "com.lite.facebook");
		}

		if(v==previewLayout){
			Intent intent = new Intent(LockSettingActivity.this,LockScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		if(v==passcodeSwitch){
			// A passcode shorter than three characters sends the user to set one first; once one
			// exists, each tap flips the switch and writes SetPasscode as Yes or No.
			if(passcode.length()<3) {
				startActivityForResult(new Intent(LockSettingActivity.this, SetCPasscodeActivity.class),2);
				overridePendingTransition(R.anim.animation, R.anim.animation2);
				return;
			}
			if (!passcodeEnabled ){
				passcodeEnabled = true;
				passcodeSwitch.setImageResource(R.drawable.switch_on);

				PrefsHelper.commitPref(this,"SetPasscode", "Yes");
				ToastHelper.showToast(this, "Enable Passcode");
			}else{
				passcodeEnabled = false;
				passcodeSwitch.setImageResource(R.drawable.switch_off);

				PrefsHelper.commitPref(this,"SetPasscode", "No");
				ToastHelper.showToast(this, "Disable Passcode");
			}
		}
	}

	/**
	 * Asks the package manager whether any activity resolves a market-scheme search for the
	 * publisher id; if one does, that search URI is returned, otherwise the web store address with
	 * the same id.
	 */
	private String buildStoreUrl(Activity context, String userid) {
		PackageManager pm = context.getApplicationContext().getPackageManager();
		Uri uri = Uri.parse("market://search?q=pub:" + userid);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		ComponentName cn = intent.resolveActivity(pm);
		boolean marketExists = (cn != null);
		if (marketExists) {
			return "market://search?q=pub:" + userid;
		} else {
			return "https://play.google.com/store/apps/developer?id=" + userid;
		}
	}

	/**
	 * Tries the market-scheme details page first; any throwable, such as no activity for that
	 * scheme, falls back to the web page, and a second failure is ignored.
	 */
	public static void openStorePage(Context context, String packageName){
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (Throwable ignore) {
			try{
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
			}catch (Throwable ignore1){

			}
		}
	}

	@TargetApi(23)
	public static  void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Builds one message listing each missing grant, for example " Fail  - Draw over - Read
		// write " when overlay and storage are both missing, and shows it on every call. For
		// REQUEST_STORAGE_PERMISSION, each denied write-storage entry then opens the settings
		// dialog with the same text, whether or not a rationale would be shown.
		String msg = " Fail ";
		boolean canWrite = Settings.System.canWrite(activity);
		if (!canWrite) {
			msg += " - write setting";
		}

		boolean canDrawOverlay = Settings.canDrawOverlays(activity);
		if (!canDrawOverlay) {
			msg += " - Draw over";
		}
		boolean canWriteStorage=activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ;
		boolean canReadStorage=activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if(!canWriteStorage || !canReadStorage){
			msg+= " - Read write ";
		}

		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		if(requestCode==REQUEST_STORAGE_PERMISSION) {
			// Relies on permissions and grantResults having equal length, as the platform delivers
			// them.
			for (int i = 0, len = permissions.length; i < len; i++) {
				String permission = permissions[i];

				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					boolean showRationale = activity.shouldShowRequestPermissionRationale(permission);

					if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
						if (!showRationale) {
							// user denied flagging NEVER ASK AGAIN
							showPermissionDialog(activity, permission, "Please allow permission Storage to continue using app!");
						} else {
							showPermissionDialog(activity, permission, "Please allow permission Storage to continue using app!");
						}
					}
				}
			}
		}
	}

	public boolean checkStoragePermissions(){
		// Both read and write are checked, but only write is requested, with
		// REQUEST_STORAGE_PERMISSION; the answer arrives in onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED&&checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(logTag,"Permission is granted");
				return true;
			} else {

				Log.v(logTag,"Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			Log.v(logTag,"Permission is granted");
			return true;
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is screened. Storage, then overlay on M and later, then write settings
		// are checked in that order; the first missing one starts its request and consumes the
		// touch, so no control receives a touch-down until all three are granted.
		if (ev.getAction()== MotionEvent.ACTION_DOWN){
			if (!checkStoragePermissions()){
				return true;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if (!Settings.canDrawOverlays(this)){
					requestOverlayPermission();
					return true;
				}
			}
			if (!ensureWriteSettings()){
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handlePermissionResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Log.d("Focus debug", "Focus changed !");

		// Losing window focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which asks open system
		// dialogs to close.
		if(!hasFocus) {
			Log.d("Focus debug", "Lost focus !");

			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Log.d("","dsafsd");
		}
		return super.onKeyDown(keyCode, event);
	}
}

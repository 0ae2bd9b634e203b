/*
 * Builds a full-screen lock layout with a clock, a shimmering unlock label and a slide-up panel of
 * toggles, brightness and volume bars and shortcut icons. create inflates it and stores the
 * context and parent in static fields, which show and dismiss later use, so create must run before
 * either of them. show attaches the view, refreshes the clock, registers a per-minute tick
 * receiver and sets the toggles from the current device state. Each tick runs another clock
 * refresh. Changes to a toggle or bar go straight to system settings, and dismiss or detaching
 * from the window unregisters the receiver.
 */
package com.almezo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentelin.screenlock.R;
import com.almezo.flashlight.FlashlightController;
import com.almezo.utils.PrefsHelper;
import com.almezo.utils.SystemSettingsHelper;
import com.almezo.lockscreen.LockScreenActivity;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UnlockLayout extends RelativeLayout implements CompoundButton.OnCheckedChangeListener
{
     /**
      * These are static, so every instance shares the context and parent from the latest create
      * call; show, dismiss, the receiver and the clock task all read them.
      */
     private static Context appContext;
     private static ViewGroup parentContainer;
     private String timeText;
     private String amPmText;
     private String monthText;
     private String weekdayText;
     private String dayOfMonth;
     private Shimmer shimmerAnimator;
     private Typeface lightTypeface;
     private Typeface regularTypeface;
     private RelativeLayout rootView;
     private TextView amLabel;
     private TextView timeLabel;
     private TextView dayLabel;
     private ShimmerTextView shimmerLabel;
     private ImageView cameraView;
     private ImageView logoView;
     private SlidingUpPanelLayout slidePanel;
     private CheckBox planeCheck;
     private CheckBox wifiCheck;
     private CheckBox bluetoothCheck;
     private CheckBox muteCheck;
     private CheckBox orientationCheck;
     private SeekBar brightnessBar;
     private ImageView arrowView;
     private TextView hintView;
     private ImageView flashView;
     private ImageView timerView;
     private ImageView calculatorView;
     private ImageView cameraShortcutView;
     private SeekBar volumeBar;
     private AudioManager audioManager;
     public final String tag = UnlockLayout.class.getSimpleName();
    /**
     * Holds the running hint countdown, or null once it has finished; onClick uses it to restart
     * the hint.
     */
    private CountDownTimer hintTimer;
    /**
     * One listener serves the four shortcut icons and tells them apart by identity; every tap,
     * whichever icon it hits, also shows the hint for three seconds.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // Cancelling and finishing the previous timer hides the hint and clears the field
            // before a new three-second timer starts, so each tap restarts the hint window.
            if (hintTimer != null)
            {
                hintTimer.cancel();
                hintTimer.onFinish();
            }
            // The countdown lasts 3000 ms with a 1000 ms interval; onTick runs at the start and
            // then about once a second, keeping the hint visible until onFinish hides it.
            hintTimer = new CountDownTimer(3000, 1000)
            {

                @Override
                public void onTick(long millisUntilFinished)
                {
                    hintView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish()
                {
                    // INVISIBLE, not GONE, so the hint keeps its layout space while hidden.
                    hintView.setVisibility(View.INVISIBLE);
                    // Clearing the field lets the next tap skip the cancel step once the timer has
                    // run out by itself.
                    hintTimer = null;
                }
            }.start();
            // Reads the current flash state and asks for the opposite, so each tap toggles the
            // torch.
            if (view == flashView)
            {
                if (!flashlightController.isFlashOn())
                    flashlightController.toggleFlash(true);
                else flashlightController.toggleFlash(false);
            }
            // Taps on the calculator, timer and camera icons only trigger the hint above.
            if (view == calculatorView)
            {
            }
            if (view == timerView)
            {}
            if (view == cameraShortcutView)
            {}
        }
    };
	/**
	 * Created together with the view; taps on the flash icon toggle it, and dismiss releases its
	 * camera.
	 */
	FlashlightController flashlightController=new FlashlightController();
    /**
     * Every constructor applies the full-screen flags, so they are set whichever constructor is
     * used; inflation from XML uses the two-argument form.
     */
    public UnlockLayout(Context context)
    {
        super(context);
        hideSystemUi();
    }

    public UnlockLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        hideSystemUi();
    }

    public UnlockLayout(Context context, AttributeSet attrs, int defStyles)
    {
        super(context, attrs, defStyles);
        hideSystemUi();
    }

    /**
     * Inflates without attaching (attachToRoot false), so the view is not on screen until show
     * adds it to the stored parent. The layout's root element must be this class, or the cast
     * fails.
     */
    public static UnlockLayout create(Context context, ViewGroup parent)
    {
        appContext = context;
        parentContainer = parent;
        LayoutInflater inflater = LayoutInflater.from(context);
        UnlockLayout unlockLayout = (UnlockLayout)inflater.inflate(R.layout.layout_unlock, parent, false);
        return unlockLayout;
    }

    /**
     * Unregisters the receiver and then removes the view. Removal detaches the view, and
     * onDetachedFromWindow tries to unregister again. Either call may find the receiver already
     * gone, and the catch absorbs the exception that unregisterReceiver then throws. The camera is
     * released after that.
     */
    public void dismiss()
    {
     try{
        appContext.unregisterReceiver(timeTickReceiver);
      } catch(Exception ex){
        ex.printStackTrace();
      }
        parentContainer.removeView(this);
        flashlightController.releaseCamera();
        this.clearFocus();
    }

    /**
     * On API 14 to 18 only the status bar is hidden. On API 19 and up the second call replaces
     * that value with a flag set that also hides the navigation bar, lays content out full-screen
     * and enables immersive mode.
     */
    public void hideSystemUi()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each child by id once inflation is complete. Each lookup is cast directly, so the
     * layout must contain all of these ids with matching widget types. Listeners are attached
     * here, before show sets any toggle, which is why show's setChecked calls also reach
     * onCheckedChanged.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        rootView = (RelativeLayout)findViewById(R.id.rll_layout_unlock__rootview);
        logoView = (ImageView)findViewById(R.id.abc);
        timeLabel = (TextView)findViewById(R.id.txv_layout_unlock_time);
         dayLabel = (TextView)findViewById(R.id.txv_layout_unlock_day);
          shimmerLabel = (ShimmerTextView)findViewById(R.id.stv_layout_unlock);
           amLabel = (TextView)findViewById(R.id.txv_layout_unlock_am);
           cameraView = (ImageView)findViewById(R.id.img_layout_unlock_camera);
           slidePanel = (SlidingUpPanelLayout)findViewById(R.id.slu_layout_unlock);
           planeCheck = (CheckBox)findViewById(R.id.ckb_layout_slideup_plane);
           wifiCheck = (CheckBox)findViewById(R.id.ckb_layout_slideup_wifi);
           bluetoothCheck = (CheckBox)findViewById(R.id.ckb_layout_slideup_bluetooth);
           muteCheck = (CheckBox)findViewById(R.id.ckb_layout_slideup_mute);
           orientationCheck = (CheckBox)findViewById(R.id.ckb_layout_slideup_orientation);
           brightnessBar = (SeekBar)findViewById(R.id.skb_layout_slideup_brightness);
           arrowView = (ImageView)findViewById(R.id.img_layout_slideup_arrow);
        hintView = (TextView)findViewById(R.id.textView);
          flashView = (ImageView)findViewById(R.id.imv_layout_slideup_flash);
        timerView = (ImageView)findViewById(R.id.imv_layout_slideup_timmer);
        calculatorView = (ImageView)findViewById(R.id.imv_layout_slideup_calculator);
        cameraShortcutView = (ImageView)findViewById(R.id.imv_layout_slideup_camera);
        volumeBar = (SeekBar)findViewById(R.id.skb_layout_slideup_volume);
        
        

											flashView.setOnClickListener(clickListener);
        timerView.setOnClickListener(clickListener);
        calculatorView.setOnClickListener(clickListener);
        cameraShortcutView.setOnClickListener(clickListener);
        planeCheck.setOnCheckedChangeListener(this);
        wifiCheck.setOnCheckedChangeListener(this);
        bluetoothCheck.setOnCheckedChangeListener(this);
        muteCheck.setOnCheckedChangeListener(this);
        orientationCheck.setOnCheckedChangeListener(this);
        
			// The bar's range is 0 to 255, and its progress is passed unchanged as the brightness
			// value.
			brightnessBar.setMax(255);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Progress of 10 or less is ignored, so dragging to 5 leaves the brightness
                    // unchanged while 11 is applied; nothing is applied when no lock screen
                    // activity instance exists.
                    if (progress>10 && LockScreenActivity.getInstance() != null)
                    {
                        SystemSettingsHelper.setScreenBrightness(LockScreenActivity.getInstance(), progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }

            });
        // Any exception here skips the rest of the block without a trace, and inflation still
        // completes.
        try
        {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // The initial progress is set before the listener is attached, so loading the current
            // volume does not write it back.
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // A flags value of 0 changes the music stream volume without asking the
                        // system to show its volume panel or play a sound.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                    }
                });
        }
        catch (Exception e)
        {}

    }

    /**
     * ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime, which
     * show does; each tick starts a new clock refresh.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
            {
                new UpdateClockTask().execute();
            }
        }
    };

    /**
     * Runs whenever the view leaves the window, including through dismiss, so the receiver is also
     * released when the parent removes the view some other way.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow(); 
      
        try{
          appContext.unregisterReceiver(timeTickReceiver);
        } catch(Exception ex){
        ex.printStackTrace();
        }

    }
    
    
    /**
     * Loads fonts and builds the clock strings in doInBackground, then applies them to views in
     * onPostExecute. A new Shimmer and new typefaces are created on every run, and onPreExecute
     * cancels the previous run's Shimmer so that only one animates the label.
     */
    private class UpdateClockTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (shimmerAnimator != null)
                shimmerAnimator.cancel();
        }

        /**
         * Runs off the main thread and only fills fields; onPostExecute reads them after this
         * returns. Both fonts are loaded from the assets again on each run.
         */
        @Override
        protected Void doInBackground(Void[] params)
        {
            shimmerAnimator = new Shimmer();
            lightTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/lightfont.otf");
            regularTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");
            Calendar calendar = Calendar.getInstance();

            // The day of the month is not padded, so the fifth gives 5 rather than 05.
            dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

            Date dat = new Date();
            // "h:mm" gives a 12-hour time with no leading zero, e.g. 9:05. "H:mm" gives hours 0 to
            // 23, so five past midnight shows as 0:05. A TimeFormat value other than "Yes" or "No"
            // keeps this 12-hour default.
            SimpleDateFormat ft = new SimpleDateFormat("h:mm");
            // The pattern "a" gives the default locale's AM/PM marker for the same instant as the
            // time.
            SimpleDateFormat ft1 = new SimpleDateFormat("a");
            timeText = ft.format(dat);
            amPmText = ft1.format(dat);
            // A TimeFormat of "Yes" switches to the 24-hour pattern and clears the marker, so
            // 21:05 shows with no AM/PM. "No" rebuilds the same 12-hour values that the defaults
            // already hold.
            if (PrefsHelper.loadPref(appContext, "TimeFormat").equalsIgnoreCase("Yes"))
            {
                Date date = new Date();
                SimpleDateFormat sf = new SimpleDateFormat("H:mm");
                timeText = sf.format(date);
                amPmText = "";
            }

            if (PrefsHelper.loadPref(appContext, "TimeFormat").equalsIgnoreCase("No"))
            {
                Date date = new Date();
                SimpleDateFormat sf = new SimpleDateFormat("h:mm");
                timeText = sf.format(date);
                amPmText = new SimpleDateFormat("a").format(date);
            }

            // MMM gives the default locale's abbreviated month name and EEEE gives the full
            // weekday name; onPostExecute uses both in the day label.
            SimpleDateFormat monthDate = new SimpleDateFormat("MMM");
            monthText = monthDate.format(calendar.getTime());
            SimpleDateFormat weekdayDate = new SimpleDateFormat("EEEE");
            weekdayText = weekdayDate.format(new Date());
            // Each refresh writes true to "onsound" in the "dovui" preferences, whatever its
            // previous value.
            saveSoundSetting(appContext, true);
            return null;
        }
        /**
         * commit writes synchronously and returns a success flag, which is ignored here; the call
         * runs on the task's background thread.
         */
        public void saveSoundSetting(Context context, boolean setting)
        {
            SharedPreferences prefs = context.getSharedPreferences("dovui", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("onsound", setting); 
            editor.commit(); 
        }
        /**
         * Runs on the main thread and posts the view update to its message queue. The Thread's run
         * is called directly rather than started, so the body executes on that same main thread,
         * where changing views is allowed.
         */
        @Override
        protected void onPostExecute(Void param)
        {
            super.onPostExecute(param);
            new Handler().post(new Runnable(){
                    @Override
                    public void run()
                    {
                        new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // A stored name of "0" shows the default label; any other
                                    // value, such as "Swipe", is shown as the label text.
                                    if (PrefsHelper.loadPref(appContext, "name").equalsIgnoreCase("0"))
                                    {
                                        shimmerLabel.setText("> Slide to Unlock");
                                    }
                                    else
                                    {
                                        shimmerLabel.setText(PrefsHelper.loadPref(appContext, "name"));
                                    }

                                    // The shimmer animates over 2000 ms, and only from API 11 up;
                                    // on older versions the label stays static.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                    {
                                        shimmerAnimator.setDuration(2000);
                                        shimmerAnimator.start(shimmerLabel);
                                    }

                                    timeLabel.setTypeface(lightTypeface);
                                    // Only a Vietnamese default locale puts the day before the
                                    // month: weekday W, day 5 and month M give "W, 5 M" instead of
                                    // "W, M 5". In that branch the regular typeface is not applied
                                    // to the day and unlock labels.
                                    boolean dayBeforeMonth = Locale.getDefault().getLanguage().equals("vi");
                                    amLabel.setText(amPmText);
                                    timeLabel.setText(timeText); 
                                    if (dayBeforeMonth)
                                    {
                                        dayLabel.setText(weekdayText + ", " + dayOfMonth + " " + monthText);
                                    }
                                    else
                                    {
                                        dayLabel.setText(weekdayText + ", " + monthText + " " + dayOfMonth);
                                        dayLabel.setTypeface(regularTypeface);
                                        shimmerLabel.setTypeface(regularTypeface);
                                    }
                                }
                            }).run();
                    }
                });
        }
    }

    /**
     * Requires create to have run. Adds the view and refreshes the clock at once rather than
     * waiting for the first tick, then registers for ticks.
     */
    public void show()
    {
        parentContainer.addView(this);
        new UpdateClockTask().execute();
        try
        {
            appContext.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Each box is only ever set to true here. Because the listeners are already attached,
        // doing so also calls the matching setter with the state just read. A box whose setting is
        // off keeps its layout default.
        if (SystemSettingsHelper.isWifiOn(appContext))
        {
            wifiCheck.setChecked(true);
        }
        if (SystemSettingsHelper.isBluetoothEnabled())
        {
            bluetoothCheck.setChecked(true);
        }
        if (SystemSettingsHelper.isAutoRotateEnabled(appContext))
        {
            orientationCheck.setChecked(true);
        }
if(SystemSettingsHelper.isRingerSilent(appContext)){
muteCheck.setChecked(true);
}
        // Setting the progress fires the brightness listener, so a current brightness above 10 is
        // written back through the lock screen activity when one exists.
        brightnessBar.setProgress(SystemSettingsHelper.getScreenBrightness(appContext));
        this.requestFocus();
        this.requestLayout();
    }

    /**
     * Maps each toggle to its system setting by identity; the airplane box has no action, so
     * changing it only flips the check.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
      if(button==planeCheck){

      }
      if(button==wifiCheck){
        SystemSettingsHelper.setWifiEnabled(appContext, checked);
      }
       if(button==bluetoothCheck){
         SystemSettingsHelper.setBluetoothEnabled(checked);
       }
       if(button==orientationCheck){
         SystemSettingsHelper.setAutoRotate(appContext, checked);
       }
       if(button==muteCheck){
         SystemSettingsHelper.setRingerSilent(appContext, checked);
       }
       
    }
}

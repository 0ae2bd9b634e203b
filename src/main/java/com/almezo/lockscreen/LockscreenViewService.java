/*
 * Builds and shows a full-screen overlay window that serves as the lock screen, drawn through the
 * WindowManager rather than through an activity. onCreate removes any overlay left from earlier,
 * then initWindowParams picks the window type and flags, inflateLockView builds the view once, and
 * showLockScreen adds the view, binds its children and calls setupLockScreen. The overlay view,
 * window manager, instance and context are static, so hideLockScreen and releaseLockScreen can
 * tear them down without a service reference. setupLockScreen loads the backgrounds
 * asynchronously, listens for battery broadcasts and unlocks from ViewPager scrolling: dragging to
 * page 0 fades layers and, with no passcode set, settling there hides the overlay and stops the
 * service.
 */
package com.almezo.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentelin.screenlock.R;
import com.almezo.task.FileBitmapTask;
import com.almezo.task.ResourceBitmapTask;
import com.almezo.adapter.ViewpagerAdapter;
import com.almezo.utils.KeyguardHelper;
import com.almezo.utils.PrefsHelper;
import com.almezo.utils.VibrationHelper;
import com.almezo.view.MultiTouchView;

@SuppressLint("NewApi")
public class LockscreenViewService extends Service {
    private final int swipeThreshold = 50;
    private LayoutInflater layoutInflater = null; // inflate device lock view
    private FrameLayout backgroundLayout; // background layout
    private FrameLayout blurBackgroundLayout; // blur background layout
    private WindowManager.LayoutParams layoutParams; // holds window layout settings
    /**
     * Set to the service itself in onCreate and cleared by releaseLockScreen; it is the context
     * for preferences, bitmap tasks, the window manager lookup and the unlock sound.
     */
    private static Context appContext = null;
    /**
     * Assigned in onCreate and nulled by releaseLockScreen, so getInstance returns null before
     * creation and after release.
     */
    private static LockscreenViewService instance; // singleton service
    /**
     * Static so that hideLockScreen can reach it, but the instance initializer resets it to null
     * each time a new service object is constructed.
     */
    private static View lockView; // holds inflate lock view
    /**
     * Fetched lazily in initWindowParams and nulled once the view is removed, which makes a second
     * hideLockScreen call return false.
     */
    private static WindowManager windowManager; // screen overlay window manager
    Typeface lightTypeface; // typefaces used
    Typeface helveticaTypeface;
    /**
     * Filled from KeyguardHelper in initWindowParams and used there to choose between the two
     * window types.
     */
    private boolean deviceSecure = false;
    /**
     * Only takes effect on Lollipop and newer, and only together with deviceSecure, where it
     * selects a translucent status bar instead of drawing system bar backgrounds.
     */
    private boolean fullscreenFlagEnabled = false;
    private TextView networkText;// cell info
    private TextView batteryText;// battery info
    private ImageView networkImage;// signal
    private ImageView batteryImage;// battery image
    private int pageIndex = 0;
    private ViewPager viewPager;
    private int scrollOffset = 0;
    private Bitmap batteryBitmap; // battery bitmap
    private MultiTouchView multiTouchBackground;// lock screen background
    private float alphaValue = 0.0f; // alpha value
    private ViewpagerAdapter pagerAdapter;
    static private int overlayFlagsCache;
    private AudioManager audioManager;// audio stream
    /**
     * Created in the instance initializer, registered in setupLockScreen and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver batteryReceiver;// battery info
    {
        // static state is reset with every new service instance
        lockView = null;
        overlayFlagsCache = 0;
        // Picks one of four level icons while unplugged, or the charging icon when plugged in.
        // Every branch shows the raw level followed by a percent sign. For example, level 60 with
        // plugged 0 skips the first two bands, lands in the 50 to 75 band, shows the third icon
        // and the text "60%".
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to 0, which selects the lowest icon and shows "0%".
                int level = intent.getIntExtra("level", 0);
                int plugged = intent.getIntExtra("plugged", 0);
                // Any nonzero plugged value counts as charging, whatever the power source, and the
                // level bands are then ignored.
                if (plugged == 0)// not plugged
                {
                    if (level < 25) {// less than 25
                        // batteryImage and batteryText are bound in bindViews before
                        // setupLockScreen registers this receiver, so they are set when a
                        // broadcast arrives.
                        batteryBitmap = ((BitmapDrawable) getResources()
                                .getDrawable(R.drawable.battery1)).getBitmap();
                        batteryImage.setImageBitmap(batteryBitmap);
                        batteryText.setText(level + "%");
                    } else if (level >= 25 && level < 50) {// 25- 50 %
                        batteryBitmap = ((BitmapDrawable) getResources()
                                .getDrawable(R.drawable.battery2)).getBitmap();
                        batteryImage.setImageBitmap(batteryBitmap);
                        batteryText.setText(level + "%");
                    } else if (level >= 50 && level < 75) {// 50 -75%
                        batteryBitmap = ((BitmapDrawable) getResources()
                                .getDrawable(R.drawable.battery3)).getBitmap();
                        batteryImage.setImageBitmap(batteryBitmap);
                        batteryText.setText(level + "%");
                    } else { // 75% and more
                        batteryBitmap = ((BitmapDrawable) getResources()
                                .getDrawable(R.drawable.battery4)).getBitmap();
                        batteryImage.setImageBitmap(batteryBitmap);
                        batteryText.setText(level + "%");
                    }
                } else {// plugged
                    batteryBitmap = ((BitmapDrawable) getResources()
                            .getDrawable(R.drawable.battery_charging))
                            .getBitmap();
                    batteryImage.setImageBitmap(batteryBitmap);
                    batteryText.setText(level + "%");
                }

            }
        };
    }

    /**
     * Proceeds only when initWindowParams and inflateLockView have supplied the window manager,
     * view and params. Otherwise nothing is added and setupLockScreen does not run, so the battery
     * receiver is never registered.
     */
    private void showLockScreen() {
        // Has an effect only if LockScreenActivity already exists; otherwise it does nothing.
        applyWindowFlags();  // set flags

        if (windowManager != null && lockView != null && layoutParams != null) {
            windowManager.addView(lockView, layoutParams); // add lockview to
            // win. manager
            bindViews();
            // setupLockScreen dereferences the fields bound on the line above, so bindViews must
            // come first.
            setupLockScreen();
        }

    }

    // service external (read only) accessor
    public static LockscreenViewService getInstance() {
        return instance;
    }

    /**
     * Must run before showLockScreen. It also needs appContext to be set already, because the
     * keyguard check and the window manager lookup both go through it.
     */
    private void initWindowParams() {
        /*
         * a secure device gets a system error window, otherwise a phone
         * window that dismisses the keyguard
         */

        deviceSecure = KeyguardHelper.getInstance(appContext).isDeviceSecure();
        // Both window variants are not focusable, so key input goes to other windows; only the
        // insecure variant also asks to be shown over the keyguard and to dismiss it.
        if (deviceSecure) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT); // make the window translucent
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        }

        // For example, on API 21 with an insecure device the window draws system bar backgrounds,
        // while below Lollipop it always gets a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (deviceSecure && fullscreenFlagEnabled) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // this attempts to get the window manager at runtime if needed
        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Inflates at most once while the static view is non-null. No parent is given because the view
     * becomes the root of its own overlay window and takes its layout from layoutParams in
     * addView.
     */
    private void inflateLockView() {
        if (layoutInflater == null) { // check has been initialized
            layoutInflater = (LayoutInflater) getBaseContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        if (lockView == null) {
            lockView = layoutInflater.inflate(R.layout.layout_lock_screen, null); // inflate
            // here
        }
    }

    /**
     * Requires lockView to be inflated; each field is looked up by id inside the overlay, not
     * inside an activity layout.
     */
    private void bindViews() {
        backgroundLayout = (FrameLayout) lockView
                .findViewById(R.id.frl_layout_lock_screen_background);
        blurBackgroundLayout = (FrameLayout) lockView
                .findViewById(R.id.frl_layout_lock_screen_blurbackground);
        multiTouchBackground = (MultiTouchView) lockView
                .findViewById(R.id.giv_layout_lockscreen_blurbackground);
        networkImage = (ImageView) lockView
                .findViewById(R.id.img_layout_lockscreen_network);
        networkText = (TextView) lockView
                .findViewById(R.id.txv_layout_lockscreen_network);
        batteryText = (TextView) lockView
                .findViewById(R.id.txv_layout_lockscreen_bettery);
        batteryImage = (ImageView) lockView
                .findViewById(R.id.img_layout_lockscreen_bettery);
        viewPager = (ViewPager) lockView
                .findViewById(R.id.vpg_layout_lockscreen_bettery);
    }

    /**
     * Removes the lock view overlay from the window manager and finishes the
     * lock screen activity. Returns whether the overlay was shown.
     */
    public static boolean hideLockScreen() {
        // Finishes the activity before removing the view. Nulling windowManager means a later
        // initWindowParams fetches it again and a repeated call is a no-op that returns false.
        boolean hidden = false;

        // remove lock view if it was created
        if (windowManager != null && lockView != null) {

            if (LockScreenActivity.getInstance() != null) {
                LockScreenActivity.getInstance().finish();
            }
            windowManager.removeView(lockView);
            lockView = null;
            windowManager = null;
            hidden = true;
        }
        return hidden;
    }

    // lets go of what the service still holds statically once the overlay is gone
    public static void releaseLockScreen() {
        // Only drops the references; the overlay is not removed here, so hideLockScreen has to run
        // first for the view to leave the screen.
        instance = null;
        appContext = null;
        lockView = null;
        windowManager = null;
    }

    // hide system ui, more fully from KitKat on
    public void hideSystemUi() {
        // Called on every scroll callback while the pager is at page 0, so it runs many times
        // during one drag; any exception is printed and swallowed.
        try {
            // hide system ui
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and newer this replaces the flag set just above. The layout flags keep
                // content laid out as if the bars were hidden, so it does not jump, and immersive
                // mode keeps the bars hidden until the user swipes from an edge.
                lockView.setSystemUiVisibility(0x0

                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN

                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only in the started state.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because PrefsHelper, initWindowParams and setupLockScreen all use appContext.
        appContext = this;
        instance = this;
        // Preferences must be ready before setupLockScreen reads the image and passcode keys.
        PrefsHelper.initPrefs(appContext);
        // removes a previous lock view if needed
        if (windowManager != null) {
            if (lockView != null) {
                windowManager.removeView(lockView);
            }
            windowManager = null;
            layoutParams = null;
            layoutInflater = null;
            lockView = null;
        }
        // The order is fixed: the params and window manager, then the view, then adding and wiring
        // it.
        initWindowParams(); // create layoutParams and window manager
        inflateLockView();  // inflate lock view
        showLockScreen();   // add views to view manager
    }

    @Override
    public void onDestroy() {

        try {
            // The exception is swallowed because the receiver is registered only when
            // setupLockScreen ran; otherwise unregisterReceiver throws.
            unregisterReceiver(batteryReceiver);
        } catch (Exception ex) {
        }

        super.onDestroy();
        // Returns false when the unlock path has already hidden the overlay.
        hideLockScreen();

        // Covers the case where the overlay was already gone, so hideLockScreen skipped finishing
        // the activity.
        if (LockScreenActivity.getInstance() != null) {
            LockScreenActivity.getInstance().finish();
        }
    }

    @SuppressLint("InlinedApi")
    public void setupLockScreen() {

        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/lightfont.otf");
        helveticaTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Shows the carrier name, which can be empty, for example when no SIM is present.
        networkText.setText(tm.getNetworkOperatorName());
        networkText.setTypeface(helveticaTypeface);
        batteryText.setTypeface(helveticaTypeface);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver fires at once with the
        // current state and fills the battery views straight away.
        registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        // background image
        String imageId = PrefsHelper.loadPref(appContext, "imageid");
        if (!imageId.equalsIgnoreCase("0")) {
            int res = Integer.parseInt(imageId);
            new ResourceBitmapTask(appContext,
                    new ResourceBitmapTask.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            multiTouchBackground.setBitmapBackground(bitmap);
                        }
                    }).execute(res);
        } else {
            String imagePath = null;
            // An empty ImagePath counts as unset. For example, imageid "0" with ImagePath ""
            // leaves imagePath null, so the bundled default drawable is loaded; any other path is
            // decoded from the file.
            if (!(PrefsHelper.loadPref(appContext, "ImagePath")
                    .equalsIgnoreCase(""))) {
                imagePath = PrefsHelper.loadPref(appContext, "ImagePath");
            }

            if (imagePath == null || imagePath.equals("0")) {
                new ResourceBitmapTask(appContext,
                        new ResourceBitmapTask.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                multiTouchBackground
                                        .setBitmapBackground(bitmap);
                            }
                        }).execute(R.drawable.a6);
            } else {
                new FileBitmapTask(appContext,
                        new FileBitmapTask.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                multiTouchBackground
                                        .setBitmapBackground(bitmap);
                            }
                        }).execute(imagePath);
            }

        }

        // Read unconditionally, but used only when a passcode is set.
        String blurWP = PrefsHelper.loadPref(appContext, "blurwallpaper");
        // transparent background image

        if (PrefsHelper.loadPref(appContext, "SetPasscode")
                .equalsIgnoreCase("Yes")) {
            new FileBitmapTask(appContext,
                    new FileBitmapTask.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            multiTouchBackground.setBitmapBlurBackground(bitmap);
                        }
                    }).execute(blurWP);
        } else {
            new ResourceBitmapTask(appContext,
                    new ResourceBitmapTask.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            multiTouchBackground.setBitmapBlurBackground(bitmap);
                        }
                    }).execute(R.drawable.ibg_trans);
        }

        audioManager = (AudioManager) getBaseContext().getSystemService(
                Context.AUDIO_SERVICE);
        // The adapter gets the service as its context because no activity hosts this view.
        pagerAdapter = new ViewpagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // start on page 1
        viewPager.setCurrentItem(1);

        // Keeps up to two pages on each side alive, so pages are not rebuilt during a swipe.
        viewPager.setOffscreenPageLimit(2);
        // Returning false leaves every touch to the pager's own drag handling.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The blur layer starts invisible and is faded in only by the passcode branch of the
            // scroll handler.
            blurBackgroundLayout.setAlpha(0);
        }
        // All unlock logic runs in onPageScrolled; the other two callbacks are empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the pager sits between pages 0 and 1, position is 0 and positionOffset
                // runs from 0 at page 0 up to 1 at page 1, so dragging toward page 0 lowers the
                // offset.
                if (position == 0) {
                    hideSystemUi();
                    // Snaps near-complete offsets to full opacity. For example, 0.96 becomes 1, so
                    // the layers look fully restored just before the pager settles on page 1.
                    if (positionOffset >= 0.95) {
                        positionOffset = 1;
                    }

                    // Without a passcode, only the main background fades out. With a passcode, the
                    // wallpaper and blur layers crossfade: at offset 0.5 the wallpaper alpha is
                    // (int) 127.5 = 127 and the blur alpha is 0.5.
                    if (PrefsHelper.loadPref(appContext, "SetPasscode")
                            .equalsIgnoreCase("No")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // normal unlock screen
                            backgroundLayout.setAlpha(positionOffset);

                        }

                    } else {
                        // wallpaper
                        int alpha = (int) (255 * positionOffset);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            multiTouchBackground.setAlphaBackground(alpha);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            blurBackgroundLayout.setAlpha(1 - positionOffset);
                        }

                    }

                    // Unlocks only when the pager has settled exactly on page 0 and no passcode is
                    // set; with a passcode, reaching page 0 does not unlock here.
                    if (position == 0 && positionOffsetPixels == 0 && positionOffset == 0.0f
                            && PrefsHelper.loadPref(appContext, "SetPasscode")
                            .equalsIgnoreCase("No")) {
                        if (PrefsHelper.loadPref(appContext, "Screen_Sound")
                                .equalsIgnoreCase("Yes")) {
                            // sound
                            MediaPlayer mediaPlayer = MediaPlayer.create(
                                    appContext, R.raw.unlock);
                            // MediaPlayer.create returns null when it fails, and releasing on
                            // completion frees the player once the sound ends.
                            if (mediaPlayer != null) {
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            }
                        }
                        if (PrefsHelper.loadPref(appContext, "Vibrate")
                                .equalsIgnoreCase("Yes")) {
                            // vibrate
                            VibrationHelper.vibrateLong(appContext);
                        }

                        // Removes the overlay first; stopSelf then leads to onDestroy, whose own
                        // hideLockScreen call finds nothing left and returns false.
                        hideLockScreen();
                        if (LockScreenActivity.getInstance() != null) {
                            // stop the service and close the lock screen activity
                            stopService(new Intent(LockScreenActivity
                                    .getInstance(), LockscreenViewService.class));
                            LockScreenActivity.getInstance().finish();

                        }
                        stopSelf();
                    }
                } else {
                    // Any page other than 0 brings the system bars back.
                    showSystemUi();
                }
                // Settling exactly on page 1 restores full opacity, undoing the partial fades of
                // an abandoned swipe.
                if (position == 1 && positionOffsetPixels == 0 && positionOffset == 0.0f) {
                    if (PrefsHelper.loadPref(appContext, "SetPasscode")
                            .equalsIgnoreCase("No")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            backgroundLayout.setAlpha(1);
                        }
                    } else {
                        // wallpaper
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            multiTouchBackground.setAlphaBackground(255);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            blurBackgroundLayout.setAlpha(0);
                        }
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }

    /**
     * Clearing every flag brings the status and navigation bars back; unlike hideSystemUi, it
     * checks for a null view first.
     */
    public void showSystemUi() {
        try {
            if (lockView != null) {
                lockView.setSystemUiVisibility(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On the lock screen activity's window, this sets fullscreen and clears the forced
     * non-fullscreen flag, so the status bar is hidden there.
     */
    public void applyWindowFlags() {
        Activity activity = LockScreenActivity.getInstance();
        if (activity != null) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}

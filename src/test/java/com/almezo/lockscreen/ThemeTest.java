/*
 * Robolectric tests for wallpaper choice, from the settings screen through to what the lock screen
 * draws. A theme is chosen either from the pager in `ThemeActivity` or from a gallery pick that is
 * answered with a faked content cursor. Each path is checked three ways: the stored "imageid" and
 * "ImagePath" prefs, the colour of the blurred copy whose file path is kept in "blurwallpaper",
 * and the colour the lock screen's background view actually renders. The "blurwallpaper" pref is
 * reset to "0" before each choice, so the waits in the helpers only end on the copy made for that
 * choice.
 */
package com.almezo.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.almezo.TestHost;
import com.almezo.utils.PrefsHelper;
import com.zentelin.screenlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.almezo.TestHost.app;
import static com.almezo.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	/**
	 * Decodes the drawable and returns its top-left pixel as ARGB.
	 */
	private static int colorOf(int drawableId) {
		return BitmapFactory.decodeResource(app().getResources(), drawableId).getPixel(0, 0);
	}

	/** Waits for the blurred copy, and returns the colour at its centre. */
	private static int blurredColor() {
		waitFor(() -> !PrefsHelper.loadPref(app(), "blurwallpaper").equals("0"));
		Bitmap blurred = BitmapFactory.decodeFile(PrefsHelper.loadPref(app(), "blurwallpaper"));
		// Samples the centre pixel of the blurred file rather than a corner.
		return blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
	}

	/** The colour that the lock screen draws as its wallpaper, once it has loaded. */
	private static int lockScreenWallpaperColor() {
		View wallpaper = TestHost.startLockScreen().findViewById(R.id.giv_layout_lockscreen_blurbackground);
		// The view is drawn into an ARGB_8888 bitmap of its own size and sampled at its centre.
		Bitmap screen = Bitmap.createBitmap(wallpaper.getWidth(), wallpaper.getHeight(), Bitmap.Config.ARGB_8888);
		waitFor(() -> {
			wallpaper.draw(new Canvas(screen));
			// Opaque black means nothing has been drawn yet, so drawing repeats until the loaded
			// wallpaper appears.
			return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2) != 0xff000000;
		});
		return screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
	}

	@Test
	public void applyingAThemeStoresItAndItsBlurredCopy() {
		LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
		settings.findViewById(R.id.btnTheme).performClick();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(ThemeActivity.class.getName(), intent.getComponent().getClassName());
		waitFor(() -> !PrefsHelper.loadPref(app(), "blurwallpaper").equals("0"));
		// Resetting to "0" makes `blurredColor` wait for the copy made after the theme is applied,
		// not the one made when settings started.
		PrefsHelper.commitPref(app(), "blurwallpaper", "0");

		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
		ViewPager pager = themes.findViewById(R.id.pager);
		assertEquals(29, pager.getAdapter().getCount());
		// Page 5 is built directly through the adapter; the test expects it to show `a6`.
		View page = (View) pager.getAdapter().instantiateItem(pager, 5);
		ImageView image = page.findViewById(R.id.image);
		// the loader decodes to RGB 565: each channel within 8 of the wallpaper's
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		int shown = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
		// shift takes the values 0, 8 and 16, so blue, green and red are compared and alpha is
		// skipped.
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Math.abs((shown >> shift & 0xff) - (colorOf(R.drawable.a6) >> shift & 0xff)) < 8);
		}
		page.findViewById(R.id.apply).performClick();

		assertEquals(String.valueOf(R.drawable.a6), PrefsHelper.loadPref(app(), "imageid"));
		assertEquals(colorOf(R.drawable.a6), blurredColor());
		assertEquals(colorOf(R.drawable.a6), lockScreenWallpaperColor());
	}

	@Test
	public void galleryPickStoresPathAndBlurredCopy() throws Exception {
		LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
		settings.findViewById(R.id.btnThemeGalaxy).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		waitFor(() -> !PrefsHelper.loadPref(app(), "blurwallpaper").equals("0"));
		PrefsHelper.commitPref(app(), "blurwallpaper", "0");

		// the system's answer: a picture in the gallery and its row there
		File picture = new File(app().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			BitmapFactory.decodeResource(app().getResources(), R.drawable.a20).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery/images/7");
		// The cursor answers every column lookup with index 0 and returns the file's path as its
		// string, so any column the activity reads gives the path.
		shadowOf(app().getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String columnName) {
				return 0;
			}

			@Override
			public String getString(int columnIndex) {
				return picture.getAbsolutePath();
			}

			@Override
			public void close() {
			}
		});
		// Delivers RESULT_OK with the gallery URI to the activity's pick request, as the system
		// would.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

		assertEquals(picture.getAbsolutePath(), PrefsHelper.loadPref(app(), "ImagePath"));
		// An "imageid" of "0" marks a wallpaper taken from a picked path instead of a bundled
		// drawable.
		assertEquals("0", PrefsHelper.loadPref(app(), "imageid"));
		assertEquals(colorOf(R.drawable.a20), blurredColor());
		assertEquals(colorOf(R.drawable.a20), lockScreenWallpaperColor());
	}

	@Test
	public void noPickedPathShowsTheDefaultWallpaper() {
		// With "imageid" at "0" and an empty path, the lock screen is expected to draw `a6`.
		PrefsHelper.commitPref(app(), "imageid", "0");
		PrefsHelper.commitPref(app(), "ImagePath", "");
		assertEquals(colorOf(R.drawable.a6), lockScreenWallpaperColor());
	}

	@Test
	public void backFromThemesFinishes() {
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		themes.onBackPressed();
		assertTrue(themes.isFinishing());
	}
}

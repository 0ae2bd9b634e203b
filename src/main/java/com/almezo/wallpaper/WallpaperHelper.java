package com.almezo.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.almezo.utils.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the blurred copy of the chosen wallpaper that the lock screen shows behind the passcode
 * pad, and stores its path as "blurwallpaper".
 */
public class WallpaperHelper {
	/**
	 * The blur runs on a picture one eighth the size: a 1080x1920 wallpaper becomes 135x240.
	 */
	private static final int SCALE_DOWN = 8;
	/**
	 * Each output pixel averages up to 5 pixels of its line, 2 on either side, and fewer at the
	 * edges.
	 */
	private static final int BLUR_RADIUS = 2;

	/**
	 * @param wallpaper a drawable id (themes) or an image file's path (gallery)
	 */
	public static void setWallpaper(final Context context, final String wallpaper) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// An all-digit string is read as a drawable id, and anything else as a file path.
				Bitmap source = wallpaper.matches("\\d+")
						? BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(wallpaper))
						: BitmapFactory.decodeFile(wallpaper);
				if (source == null) {
					// An undecodable source leaves the stored path unchanged.
					return null;
				}
				Bitmap blurred = blur(source);
				// This is always the same file, so each call overwrites the previous blur.
				File file = new File(context.getFilesDir(), "blurwallpaper.png");
				try (FileOutputStream out = new FileOutputStream(file)) {
					blurred.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				return file.getAbsolutePath();
			}

			@Override
			protected void onPostExecute(String path) {
				if (path != null) {
					// The path is stored on the main thread, only after the file has been written.
					PrefsHelper.commitPref(context, "blurwallpaper", path);
				}
			}
		}.execute();
	}

	// scales the picture down, then box-blurs it in both directions
	private static Bitmap blur(Bitmap source) {
		// max(1, ...) keeps a picture smaller than 8 pixels from scaling to a zero width or
		// height.
		int width = Math.max(1, source.getWidth() / SCALE_DOWN);
		int height = Math.max(1, source.getHeight() / SCALE_DOWN);
		int[] pixels = new int[width * height];
		Bitmap.createScaledBitmap(source, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
		// Horizontal pass: step 1 along each row, with rows width apart.
		pixels = boxBlur(pixels, width, height, 1, width);
		// Vertical pass over the horizontal result: step width down each column, with columns 1
		// apart, so length and lines swap.
		pixels = boxBlur(pixels, height, width, width, 1);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	// averages each pixel with its neighbours along one direction (step), line by line (lineStep)
	private static int[] boxBlur(int[] in, int length, int lines, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
					int c = in[start + k * step];
					// The unsigned shift keeps alpha in 0-255. A signed shift would make opaque
					// pixels negative.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					count++;
				}
				// Each sum is divided by the pixels actually read, so edge pixels average 3 or 4
				// values, not 5. The division truncates.
				out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
			}
		}
		return out;
	}
}

package com.almezo.lockscreen;

import com.zentelin.screenlock.R;

/**
 * The theme wallpapers: their drawable ids, and the image loader's addresses of them in the same
 * order.
 */
public class ThemeData {

	public static final int[] imageIds = {
			R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5,
			R.drawable.a6, R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10,
			R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14, R.drawable.a15,
			R.drawable.a16, R.drawable.a17, R.drawable.a18, R.drawable.a19, R.drawable.a20,
			R.drawable.a21, R.drawable.a22, R.drawable.a23, R.drawable.a24, R.drawable.a25,
			R.drawable.a26, R.drawable.a27, R.drawable.a28, R.drawable.a29 };

	/**
	 * Parallel to imageIds: imageUrls[i] addresses imageIds[i], so a new wallpaper is added to
	 * imageIds only.
	 */
	public static final String[] imageUrls = new String[imageIds.length];

	static {
		for (int i = 0; i < imageIds.length; i++) {
			imageUrls[i] = "drawable://" + imageIds[i];
		}
	}
}

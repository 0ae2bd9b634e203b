/*
 * Application subclass whose only job is the one-time setup of the shared image loader before any
 * activity runs.
 */
package com.almezo.lockscreen;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	/**
	 * Configures the shared loader once at process start; ThemeActivity uses the same ImageLoader.getInstance()
	 * instance.
	 */
	public static void initImageLoader(Context context) {

		// Keeps one cached size per image in memory and names disk files by the MD5 of the URI.
		// Caps the disk cache at 50 * 1024 * 1024 = 52,428,800 bytes and serves the newest request
		// first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
	}
}

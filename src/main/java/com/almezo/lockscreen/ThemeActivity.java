/*
 * Shows a swipeable gallery of theme images, one page per entry in ThemeData.imageUrls, with a
 * banner ad and an interstitial ad loaded from one shared AdRequest. Each page loads its image
 * through the process-wide ImageLoader configured in UILApplication. Each page also has an Apply
 * button that stores the matching ThemeData.imageIds entry under the "imageid" preference and
 * hands it to WallpaperHelper. Pressing Back finishes the activity, then shows the interstitial
 * and applies an exit animation.
 */
package com.almezo.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zentelin.screenlock.R;
import com.almezo.wallpaper.WallpaperHelper;
import com.almezo.utils.PrefsHelper;
import com.almezo.utils.ToastHelper;

public class ThemeActivity extends Activity {

	public static ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	ViewPager pager;
	SharedPreferences prefs;
	/**
	 * The interstitial is loaded in onCreate and shown only on Back.
	 */
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_layout);
		prefs = getSharedPreferences("sharepreference", Context.MODE_MULTI_PROCESS);

		final AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.inter));

		interstitialAd.loadAd(adRequest);
		final AdView adView = (AdView) findViewById(R.id.adView2);
		adView.loadAd(adRequest);
		// The banner is made visible only once an ad has loaded.
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});

		// Empty URIs and failed loads fall back to the app icon. The image view is cleared before
		// each load, and images are cached on disk and scaled exactly to the view. They are
		// decoded as RGB_565, which uses two bytes per pixel instead of four, and faded in over
		// 300 ms.
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.icon).showImageOnFail(R.mipmap.icon).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		pager = (ViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
	}

	/**
	 * Each page view doubles as the key object the pager tracks, which is why isViewFromObject
	 * compares by equality and destroyItem removes that same view.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		ImagePagerAdapter() {
		}

		@Override
		public int getCount() {
			// The page count comes from imageUrls alone, so imageIds must hold at least as many
			// entries for Apply to index it.
			return ThemeData.imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View res = inflater.inflate(R.layout.item_pager_image, view, false);
			assert res != null;
			final ImageView imageView = (ImageView) res.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) res.findViewById(R.id.loading);
			final Button btnApply = (Button) res.findViewById(R.id.apply);

			btnApply.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tapped page's position selects both the displayed URL and this id, so
					// the two arrays must be in the same order.
					int id = ThemeData.imageIds[position];
					ToastHelper.showToast(ThemeActivity.this,
							"Blur wallpaper loading...");
					PrefsHelper.commitPref(ThemeActivity.this, "imageid", String.valueOf(id));
					WallpaperHelper.setWallpaper(getApplication(), String.valueOf(id));
				}
			});

			imageLoader.displayImage(ThemeData.imageUrls[position], imageView, displayOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Each listed failure type maps to a short toast message; the spinner
							// is hidden whether the load fails or completes.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(ThemeActivity.this, message,
									Toast.LENGTH_SHORT).show();

							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}

					});

			// The page is added as the container's first child and returned as its own key.
			view.addView(res, 0);

			return res;
		}

		/**
		 * The adapter neither saves nor restores state, so it keeps nothing of its own across
		 * recreation.
		 */
		@Override
		public void restoreState(Parcelable p, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() finishes the activity first; the interstitial is shown after that
		// call returns, followed by the custom exit transition.
		interstitialAd.show();
		overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
	}
}

/*
 * Holds one banner ad view, added to the container the constructor is given, and forwards load,
 * pause, resume and destroy to it. The static showInterstitial is unrelated to the banner and
 * builds a fresh interstitial on each call.
 */
package com.almezo.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zentelin.screenlock.R;

/**
 * The settings screen's banner and interstitial.
 */
public class AdManager {
	// placeholder ad unit
	public static String bannerAdUnitId = "banner";

	private final AdView adView;

	public AdManager(Activity activity, Bundle savedInstanceState, FrameLayout container, String adUnitId) {
		// The view is added to the container before any ad loads, so nothing shows until
		// loadBanner is called.
		adView = new AdView(activity);
		adView.setAdUnitId(adUnitId);
		container.addView(adView);
	}

	public void loadBanner() {
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void pauseBanner() {
		adView.pause();
	}

	public void resumeBanner() {
		adView.resume();
	}

	/**
	 * Only the banner view's ad is destroyed; the view itself stays in the container.
	 */
	public void resetAds() {
		adView.destroy();
	}

	// loads the interstitial and, when showWhenLoaded, shows it as soon as it arrives
	public static void showInterstitial(Activity activity, final boolean showWhenLoaded) {
		// A new interstitial on every call; the listener captures it so it can show itself once it
		// has loaded.
		final InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(activity.getString(R.string.inter));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// With showWhenLoaded false the ad is only loaded, and no reference to it leaves
				// this method, so this code never shows it.
				if (showWhenLoaded) {
					interstitialAd.show();
				}
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}

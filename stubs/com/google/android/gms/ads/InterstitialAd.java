/*
 * Stand-in for the ads service's interstitial (see README): no ad ever loads, so show() does
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	// no ad service here: no ad arrives and the listener is not called
	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}

/*
 * Stand-in for the ads service's listener (see README): this project does not rebuild the ad
 * service, and the stand-in never serves an ad, so no callback fires.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}

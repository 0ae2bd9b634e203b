/*
 * Stand-in for the ads service's request (see README): it carries nothing, as no ad is served.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

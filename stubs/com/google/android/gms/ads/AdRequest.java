// Stand-in for the ad service's request: a plain replacement with no network, only what MainActivity calls.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

// Stand-in for the ad service's listener: a plain replacement with no network, only what MainActivity calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}

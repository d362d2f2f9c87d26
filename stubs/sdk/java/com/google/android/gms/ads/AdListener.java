// Stand-in for the Google Mobile Ads SDK (not served here): ad events, all no-ops unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

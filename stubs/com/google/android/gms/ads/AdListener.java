/*
 * Stand-in for the ad service's listener (the ad SDK is not served here). The stand-in
 * InterstitialAd never loads an ad, so none of these is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

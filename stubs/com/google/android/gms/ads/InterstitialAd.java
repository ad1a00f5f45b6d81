/*
 * Stand-in for the ad service's full-screen ad (the ad SDK is not served here). It never has an
 * ad: isLoaded() is false, show() shows nothing and no listener call comes, so callers go on as
 * they do when no ad has loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

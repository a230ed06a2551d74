/*
 * Stand-in for the ad service's full-screen ad: no ad ever loads, so isLoaded() is always false,
 * show() has nothing to show and the listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Fixed false; the service's ad reports true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}

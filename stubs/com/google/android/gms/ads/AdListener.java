/*
 * Stand-in for the ad service's listener. The stand-in never loads an ad, so none of these is
 * called by it.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

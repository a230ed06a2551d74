/*
 * Stand-in for the ad service's publisher full-screen ad: like the InterstitialAd stand-in, no ad
 * ever loads.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
    }
}

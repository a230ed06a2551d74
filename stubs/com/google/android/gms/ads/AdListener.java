/*
 * Stand-in for the ad service's listener, under the short member names that the app calls:
 * a() ad loaded, c() ad closed. The stand-in never loads an ad, so none of these is called by it.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

/*
 * Stand-in for the ad service's listener type: the ad service is not rebuilt.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

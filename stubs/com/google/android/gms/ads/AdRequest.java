/*
 * Stand-in for the ad request and its builder: the ad service is not rebuilt, so a request
 * carries nothing.
 */
package com.google.android.gms.ads;

/**
 * deviceId is ignored here; the real builder records it so that device receives test ads.
 */
public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

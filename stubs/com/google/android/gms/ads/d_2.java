/*
 * Stand-in for the ad request builder: the ad service is not rebuilt, so the request is the
 * builder itself and carries nothing.
 */
package com.google.android.gms.ads;

public class d_2 {

    public d_2 b(String testDevice) {
        return this;
    }

    public d_2 a() {
        return this;
    }
}

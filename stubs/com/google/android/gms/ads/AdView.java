/*
 * Stand-in for the ad view: a plain, empty View. The ad service is not rebuilt, so every request
 * is answered through the listener with "no ad available".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /** The ad service's "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /** Loads an ad for the request: none is ever available. */
    public void loadAd(AdRequest request) {
        // The listener is called at once, inside loadAd, whereas the real AdView reports its
        // result later, asynchronously.
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}

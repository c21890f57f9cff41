/*
 * Shows the fragment's adContainer when an ad loads and sets it to GONE when loading fails, so a
 * failed ad leaves no empty space.
 */
package com.velvador.batterysaver.cachecleaner.savershours;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the main screen's ad container only while an ad is loaded.
 */
public class AdLoadListener extends AdListener {

    private final QuickChargeFragment fragment;

    public AdLoadListener(QuickChargeFragment fragment, Context context) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        fragment.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        fragment.adContainer.setVisibility(View.GONE);
    }
}

package com.obdarix.manga.screens;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {
    final content_Activity activity;

    AdVisibilityListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int n) {
        // A failed ad frees its space; VISIBLE restores it on load.
        this.activity.adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
    }
}

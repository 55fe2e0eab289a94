package com.obdarix.manga.screens;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {
    final content_Activity activity;

    AdVisibilityListener(content_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int n) {
        // 8 is View.GONE, so a failed ad frees its space; 0, VISIBLE, restores it on load.
        this.activity.adView.setVisibility(8);
    }

    @Override
    public void onAdLoaded() {
        this.activity.adView.setVisibility(0);
    }
}

/*
 * Makes IgnoreCallActivity's banner view visible once an ad has loaded, then lets the base
 * AdListener run its own handling.
 */
package net.milelia.ylgaapp;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class IgnoreBannerAdListener extends AdListener {
    final IgnoreCallActivity activity;

    IgnoreBannerAdListener(IgnoreCallActivity activity_) {
        super();
        activity = activity_;
    }
    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}

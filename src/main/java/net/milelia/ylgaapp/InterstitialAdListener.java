/*
 * Ad callback for an AboutActivity: once loading ends, it shows that activity's interstitialAd
 * immediately, then passes the event on to the base AdListener.
 */
package net.milelia.ylgaapp;

import com.google.android.gms.ads.AdListener;

/**
 * The about screen's full-screen ad is shown as soon as it has loaded.
 */
class InterstitialAdListener extends AdListener {
    final AboutActivity aboutActivity;

    InterstitialAdListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onAdLoaded() {
        aboutActivity.interstitialAd.show();
        super.onAdLoaded();
    }
}

/*
 * Shows the About screen's ad view when an ad load succeeds, then lets the base AdListener run its
 * own handling.
 */
package net.milelia.ylgaapp;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AboutAdListener extends AdListener {

    final AboutActivity aboutActivity;

    AboutAdListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onAdLoaded() {
        aboutActivity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}

/*
 * Makes the playback screen's banner ad visible as soon as an ad loads; until then the ad keeps
 * the visibility the layout gave it.
 */
package net.milelia.ylgaapp;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class FilePlayAdListener extends AdListener {
    final FilePlayActivity activity;

    FilePlayAdListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}

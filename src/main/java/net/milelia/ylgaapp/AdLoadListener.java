/*
 * Makes MainActivity's adView visible as soon as an ad has loaded, then lets the base AdListener
 * handle the event too.
 */
package net.milelia.ylgaapp;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
    final MainActivity activity;

    AdLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}

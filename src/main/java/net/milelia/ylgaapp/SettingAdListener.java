/*
 * Reveals the settings screen's ad view when an ad load succeeds, then passes the callback on to
 * the base AdListener.
 */
package net.milelia.ylgaapp;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class SettingAdListener extends AdListener {

    final SettingActivity settingActivity;

    SettingAdListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onAdLoaded() {
        settingActivity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}

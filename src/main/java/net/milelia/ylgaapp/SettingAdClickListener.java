/*
 * Settings entry that shows the interstitial ad when one is loaded and otherwise opens
 * IgnoreCallActivity directly.
 */
package net.milelia.ylgaapp;

import android.content.Intent;
import android.view.View;

class SettingAdClickListener implements android.view.View.OnClickListener {

    final SettingActivity activity;

    SettingAdClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        // A null or unloaded ad falls through to opening the screen, so each click either shows
        // the ad or opens the screen.
        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            Intent exportIntent = new Intent(activity, IgnoreCallActivity.class);
            activity.startActivity(exportIntent);
        }
    }
}

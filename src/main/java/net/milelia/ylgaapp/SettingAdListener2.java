/*
 * Ad callbacks for the settings screen: closing an ad opens IgnoreCallActivity, while a load or a
 * failed load does nothing.
 */
package net.milelia.ylgaapp;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class SettingAdListener2 extends AdListener {

    final SettingActivity activity;

    SettingAdListener2(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        try {
            // A failed start is printed, not rethrown, so super.onAdClosed() still runs.
            Intent exportIntent = new Intent(activity, IgnoreCallActivity.class);
            activity.startActivity(exportIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }
}

/*
 * Click handler for the settings screen's remove-ads row; it sends the user to the market: listing
 * of the net.milelia.ylgaapper package.
 */
package net.milelia.ylgaapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the version without ads, as the settings menu's pro item does.
 */
class RemoveAdsClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    RemoveAdsClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as no activity for the market: scheme, is printed and nothing else
        // happens.
        try {
            settingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.milelia.ylgaapper")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

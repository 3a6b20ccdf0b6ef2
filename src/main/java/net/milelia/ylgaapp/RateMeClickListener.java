/*
 * Click handler for the settings screen that opens this app's own store listing, built from the
 * running package name.
 */
package net.milelia.ylgaapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's store page so the user can rate it, on the web when no store app is there.
 */
class RateMeClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    RateMeClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        String packageName = settingActivity.getPackageName();
        // A market: URI resolves only when a store app is installed; otherwise startActivity
        // throws ActivityNotFoundException. Only that exception leads to the https page, and other
        // exceptions reach the caller.
        try {
            settingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            settingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

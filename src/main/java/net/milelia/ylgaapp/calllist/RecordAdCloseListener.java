/*
 * Opens the settings screen once the interstitial ad shown from the record list's settings item is
 * dismissed. Either way, the user ends up in settings after the ad.
 */
package net.milelia.ylgaapp.calllist;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import net.milelia.ylgaapp.SettingActivity;

class RecordAdCloseListener extends AdListener {
    final RecordListFragment fragment;

    RecordAdCloseListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    public void onAdLoaded() {
    }

    /**
     * A failure to start the activity is logged rather than thrown, so super.onAdClosed still
     * runs.
     */
    public void onAdClosed() {
        try {
            if (this.fragment.activity != null) {
                this.fragment.startActivity(new Intent(this.fragment.activity, SettingActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAdClosed();
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

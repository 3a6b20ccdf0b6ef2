/*
 * Listens to the interstitial ad loaded by CallListFragment2. When the ad closes it starts
 * SettingActivity, completing the setting menu action that showed the ad instead of opening
 * settings directly. Load and load-failure events are ignored.
 */
package net.milelia.ylgaapp.calllist;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import net.milelia.ylgaapp.SettingActivity;

class InterstitialAdListener extends AdListener {
    final CallListFragment2 fragment;

    InterstitialAdListener(CallListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        // Skipped without a host activity; any failure starting the activity is logged before the
        // superclass call.
        try{
            if(this.fragment.activity != null) {
                Intent intent = new Intent(this.fragment.activity, SettingActivity.class);
                this.fragment.startActivity(intent);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
}

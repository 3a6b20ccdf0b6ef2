/*
 * Keeps the list adapter's interstitial ad stocked: each time an ad is closed, a fresh request is
 * loaded into adapter.interstitialAd so the next show has content.
 */
package net.milelia.ylgaapp.adapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdReloadListener extends AdListener {
    final CallListAdapter adapter;

    AdReloadListener(CallListAdapter callListAdapter) {
        this.adapter = callListAdapter;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        // Load errors are printed and swallowed, so closing still reaches super.onAdClosed().
        try {
            AdRequest adRequest;
            adRequest = new AdRequest.Builder().build();
            adapter.interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }
}

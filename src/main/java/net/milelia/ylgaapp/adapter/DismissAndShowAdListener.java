/*
 * Dialog button that closes the dialog and then shows the adapter's interstitial ad when one is
 * loaded; with no ad, closing is all it does.
 */
package net.milelia.ylgaapp.adapter;

import android.content.DialogInterface;

class DismissAndShowAdListener implements DialogInterface.OnClickListener {
    final CallListAdapter adapter;

    DismissAndShowAdListener(CallListAdapter callListAdapter) {
        this.adapter = callListAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (adapter.interstitialAd
                != null && adapter.interstitialAd.isLoaded()) {
            adapter.interstitialAd.show();
        }
    }
}

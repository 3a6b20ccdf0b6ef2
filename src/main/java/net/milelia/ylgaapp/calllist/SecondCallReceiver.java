/*
 * Reloads SecondCallListFragment's adapter list each time a broadcast reaches it; the fragment
 * registers it for ACTION_UPDATE_VIEW.
 */
package net.milelia.ylgaapp.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SecondCallReceiver extends BroadcastReceiver {
    final SecondCallListFragment fragment;

    SecondCallReceiver(SecondCallListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.adapter.reloadList();
    }
}

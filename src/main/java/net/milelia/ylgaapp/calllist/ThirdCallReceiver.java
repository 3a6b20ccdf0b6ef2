/*
 * Reloads CallListFragment's adapter list each time a broadcast reaches this receiver, using the
 * fragment given at construction.
 */
package net.milelia.ylgaapp.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThirdCallReceiver extends BroadcastReceiver {
    final CallListFragment fragment;

    ThirdCallReceiver(CallListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.adapter.reloadList();
    }
}

/*
 * Reloads CallListFragment2's adapter on each broadcast it receives, whatever the intent contains.
 */
package net.milelia.ylgaapp.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecordRefreshReceiver extends BroadcastReceiver {
    final CallListFragment2 fragment;

    RecordRefreshReceiver(CallListFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        this.fragment.adapter.reloadList();
    }
}

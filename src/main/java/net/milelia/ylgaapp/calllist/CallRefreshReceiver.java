/*
 * Reloads RecordListFragment's adapter whenever it receives a broadcast. RecordListFragment
 * registers it for ACTION_UPDATE_VIEW in onCreateView and unregisters it in onDestroyView.
 */
package net.milelia.ylgaapp.calllist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallRefreshReceiver extends BroadcastReceiver {
    final RecordListFragment fragment;

    CallRefreshReceiver(RecordListFragment recordListFragment) {
        this.fragment = recordListFragment;
    }

    public void onReceive(Context context, Intent intent) {
        this.fragment.adapter.reloadList();
    }
}

/*
 * Confirm handler for deleting one list record. It removes the record from the adapter's record
 * store, broadcasts ACTION_RELOAD_DATA so the list reloads, deletes the record's file, closes the
 * dialog and then shows the adapter's interstitial ad if one is loaded.
 */
package net.milelia.ylgaapp.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.recording.CallUtils;

class DeleteRecordConfirmListener implements DialogInterface.OnClickListener {
    final CallListAdapter adapter;
    final CallRecord record;

    DeleteRecordConfirmListener(CallListAdapter callListAdapter, CallRecord callRecord) {
        this.adapter = callListAdapter;
        this.record = callRecord;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.recordStore.deleteRecord(record);
        Intent intent = new Intent(MainActivity.ACTION_RELOAD_DATA);
        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
        CallUtils.deleteFile(record.getPath());
        dialog.dismiss();
        // Without a loaded ad the deletion still completes; only the ad step is skipped.
        if (adapter.interstitialAd != null && adapter.interstitialAd
                .isLoaded()) {
            adapter.interstitialAd.show();
        }
    }
}

/*
 * Carries out the confirmed deletion of the recording open on the playback screen, reaching the
 * activity through the DeleteClickListener that created it.
 */
package net.milelia.ylgaapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import net.milelia.ylgaapp.recording.CallUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.owner = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored entry goes first, then the file, then a reload broadcast so the lists drop
        // the record; finish() comes last because the screen's recording no longer exists.
        CallRecorderApplication.getInstance().getRecorderManager().deleteRecord(owner.activity.recordingInfo);
        CallUtils.deleteFile(owner.activity.recordingInfo.getPath());
        Intent intent = new Intent(MainActivity.ACTION_RELOAD_DATA);
        LocalBroadcastManager.getInstance(owner.activity.context).sendBroadcast(intent);
        dialog.dismiss();
        owner.activity.finish();
    }
}

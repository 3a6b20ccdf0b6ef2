/*
 * Passes the open recording's file path to the activity's share routine, logging the path under
 * the tag check first.
 */
package net.milelia.ylgaapp;

import android.util.Log;
import android.view.View;

class ShowPathClickListener implements android.view.View.OnClickListener {

    final FilePlayActivity activity;

    ShowPathClickListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onClick(View v) {
        Log.d("check", activity.recordingInfo.getPath());
        activity.shareFile(activity.recordingInfo.getPath());
    }
}

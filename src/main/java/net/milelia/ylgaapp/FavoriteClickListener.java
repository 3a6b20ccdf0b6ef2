package net.milelia.ylgaapp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class FavoriteClickListener implements android.view.View.OnClickListener {

    final FilePlayActivity activity;

    FavoriteClickListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onClick(View v) {
        // important works as the favourite flag. 0 flips to 1, and any other value flips to 0. The
        // icon and the stored record follow.
        activity.recordingInfo.setImportant(activity.recordingInfo.getImportant() == 0 ? 1 : 0);
        activity.favorImage.setImageResource(activity.recordingInfo.getImportant() == 0 ? R.drawable.ic_favor_white_disable : R.drawable.ic_favor_white_enable);
        CallRecorderApplication.getInstance().getRecorderManager().updateImportant(activity.recordingInfo);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MainActivity.ACTION_RELOAD_DATA));
    }
}

/*
 * Broadcast receiver that pauses playback and shows the play icon for any intent it receives;
 * failures such as a null or unprepared player are only printed.
 */
package net.milelia.ylgaapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackPauseReceiver extends BroadcastReceiver {
    final FilePlayActivity activity;

    PlaybackPauseReceiver(FilePlayActivity playActivity) {
        this.activity = playActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            activity.mediaPlayer.pause();
            activity.playPauseButton.setImageResource(R.drawable.btn_play_selector);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

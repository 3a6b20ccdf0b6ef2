/*
 * Rewind button for the playback screen that moves the player back three seconds.
 */
package net.milelia.ylgaapp;

import android.view.View;

class FilePlayRewindListener implements View.OnClickListener {

    final FilePlayActivity activity;

    FilePlayRewindListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.mediaPlayer != null) {
                // Rewind by three seconds when possible
                int pos = activity.mediaPlayer.getCurrentPosition() - 3000;
                // Only positions past 3000 ms rewind; at 2500 ms pos is -500 and the click does
                // nothing, rather than jumping to the start.
                if (pos > 0) {
                    activity.mediaPlayer.seekTo(activity.mediaPlayer.getCurrentPosition() - 3000);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Skips playback forward three seconds when the forward button is tapped.
 */
package net.milelia.ylgaapp;

import android.view.View;

class FileSeekForwardClickListener implements View.OnClickListener {

    final FilePlayActivity filePlayActivity;

    FileSeekForwardClickListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Seeks only if the target stays before the end: at 58000 of 60000 ms, 61000 is too
            // far, so the tap does nothing.
            if ((filePlayActivity.mediaPlayer != null) && (filePlayActivity.mediaPlayer.getCurrentPosition() + 3000 < filePlayActivity.mediaPlayer.getDuration())) {
                filePlayActivity.mediaPlayer.seekTo(filePlayActivity.mediaPlayer.getCurrentPosition() + 3000);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * When playback reaches the end, sets the button back to the play icon and fills the seek bar by
 * setting its progress to the full duration.
 */
package net.milelia.ylgaapp;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final FilePlayActivity activity;

    PlaybackCompletionListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playPauseButton.setImageResource(R.drawable.btn_play_selector);
        activity.progressSeekBar.setProgress(activity.mediaPlayer.getDuration());
    }
}

/*
 * Toggles the shared player between playing and paused and swaps the button icon to match.
 */
package net.milelia.ylgaapp;

import android.view.View;
import android.widget.Toast;

class PlayPauseClickListener implements View.OnClickListener {

    final FilePlayActivity activity;

    PlayPauseClickListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // If mediaPlayer is null or in a state that rejects these calls, the exception lands
            // in the catch and the user sees a load-failure toast instead.
            if (activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.pause();
                activity.playPauseButton.setImageResource(R.drawable.btn_play_selector);
            } else {
                activity.mediaPlayer.start();
                activity.playPauseButton.setImageResource(R.drawable.btn_pause_selector);
            }
        } catch (Exception ex) {
            Toast.makeText(activity.context, activity.getString(R.string.fail_to_load_file),
                    Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Turns seek bar drags into seeks on the playback screen.
 */
package net.milelia.ylgaapp;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FilePlayActivity activity;

    SeekBarListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Seeks happen when a touch starts and when it ends; progress changes during the drag do not
     * move the player.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekTo(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekTo(seekBar.getProgress());
    }
}

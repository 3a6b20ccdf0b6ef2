/*
 * Back button handler for the playback screen that passes the click to the activity's own back
 * handling.
 */
package net.milelia.ylgaapp;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final FilePlayActivity activity;

    BackClickListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}

/*
 * Dialog button handler that stores false through MainActivity.saveProPromptState and then cancels
 * the dialog it was clicked in.
 */
package net.milelia.ylgaapp;

import android.content.DialogInterface;

class CancelStopListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelStopListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.saveProPromptState(this.activity, false);
        dialogInterface.cancel();
    }
}

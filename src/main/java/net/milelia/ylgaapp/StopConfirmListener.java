/*
 * Dialog button handler that stores false through MainActivity.saveProPromptState and then calls
 * openStorePage on the activity.
 */
package net.milelia.ylgaapp;

import android.content.DialogInterface;

class StopConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StopConfirmListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.saveProPromptState(this.activity, false);
        this.activity.openStorePage();
    }
}

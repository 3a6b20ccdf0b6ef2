/*
 * Dialog button handler whose only action is calling MainActivity.saveProPromptState with true;
 * the dialog itself is not touched here.
 */
package net.milelia.ylgaapp;

import android.content.DialogInterface;

class StartConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StartConfirmListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.saveProPromptState(this.activity, true);
    }
}

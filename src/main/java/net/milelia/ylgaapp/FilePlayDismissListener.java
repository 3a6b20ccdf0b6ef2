/*
 * Dialog button handler for the playback screen that dismisses the dialog and changes nothing
 * else, whichever button was pressed.
 */
package net.milelia.ylgaapp;

import android.content.DialogInterface;

class FilePlayDismissListener implements DialogInterface.OnClickListener {

    final FilePlayActivity filePlayActivity;

    FilePlayDismissListener(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Cancel handler for the delete dialog; it closes the dialog and changes nothing else.
 */
package net.milelia.ylgaapp;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    DialogDismissListener(DeleteClickListener deleteClickListener) {
        this.owner = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package net.milelia.ylgaapp.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CallListAdapter adapter;

    DismissDialogListener(CallListAdapter callListAdapter) {
        this.adapter = callListAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

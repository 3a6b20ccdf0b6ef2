/*
 * Dialog button handler that only dismisses the dialog it belongs to, whatever the button index.
 */
package net.milelia.ylgaapp;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final RemoveIgnoreClickListener holder;

    DismissClickListener(RemoveIgnoreClickListener holder_) {
        holder = holder_;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        dialog.dismiss();
    }
}

/*
 * Replaces the add-choice dialog with a new add-number dialog that holds a number field and Cancel
 * and Add buttons. Both buttons get this listener as their owner, which lets them reach the dialog
 * stored in addNumberDialog.
 */
package net.milelia.ylgaapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

class NewNumberClickListener implements View.OnClickListener {
    final ShowAddChoiceListener owner;

    NewNumberClickListener(ShowAddChoiceListener owner_) {
        owner = owner_;
    }

    @Override
    public void onClick(View v) {
        owner.activity.addChoiceDialog.dismiss();
        // A new dialog is built on every click and kept in addNumberDialog, where the cancel and
        // add listeners dismiss it.
        owner.activity.addNumberDialog = new Dialog(owner.activity);
        owner.activity.addNumberDialog.setContentView(R.layout.dialog_add_ignore_number);
        owner.activity.addNumberDialog.setTitle(R.string.add_number);

        // The field itself is passed rather than its text, so AddNumberClickListener reads
        // whatever has been typed when Add is pressed.
        final EditText numberInput = owner.activity.addNumberDialog.findViewById(R.id.edt_add_number);
        Button cancel = owner.activity.addNumberDialog.findViewById(R.id.btn_cancel);
        Button add = owner.activity.addNumberDialog.findViewById(R.id.btn_add);

        cancel.setOnClickListener(new CancelClickListener(this));
        add.setOnClickListener(new AddNumberClickListener(this, numberInput));

        InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open before the dialog shows; Cancel and Add hide it again
        // through the dialog's focused view.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED ,0);
        owner.activity.addNumberDialog.show();
    }
}

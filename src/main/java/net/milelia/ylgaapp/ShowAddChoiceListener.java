/*
 * Builds a new choice dialog on each click, stores it in activity.addChoiceDialog and shows it.
 * Its two buttons get listeners that hold this object. Through its activity field they either pick
 * a contact or open the new-number dialog, and then dismiss the stored dialog.
 */
package net.milelia.ylgaapp;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

class ShowAddChoiceListener implements View.OnClickListener {
    final IgnoreCallActivity activity;

    ShowAddChoiceListener(IgnoreCallActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.addChoiceDialog = new Dialog(activity);
        activity.addChoiceDialog.setContentView(R.layout.dialog_choose_add_phone);
        activity.addChoiceDialog.setTitle(R.string.add_number);
        Button fromContactButton = activity.addChoiceDialog.findViewById(R.id.btn_from_contact);
        Button newNumberButton = activity.addChoiceDialog.findViewById(R.id.btn_new_number);

        fromContactButton.setOnClickListener(new FromContactClickListener(this));
        newNumberButton.setOnClickListener(new NewNumberClickListener(this));
        activity.addChoiceDialog.show();
    }
}

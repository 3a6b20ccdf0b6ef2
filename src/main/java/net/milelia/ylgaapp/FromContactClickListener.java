/*
 * Starts the activity's contact pick and then closes the add-choice dialog that holds this button.
 */
package net.milelia.ylgaapp;

import android.view.View;

class FromContactClickListener implements View.OnClickListener {
    final ShowAddChoiceListener owner;

    FromContactClickListener(ShowAddChoiceListener owner_) {
        owner = owner_;
    }

    @Override
    public void onClick(View v) {
        owner.activity.pickContact();
        owner.activity.addChoiceDialog.dismiss();
    }
}

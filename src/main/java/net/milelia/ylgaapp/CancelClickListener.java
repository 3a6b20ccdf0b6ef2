/*
 * Closes the add-number dialog without saving anything. It first hides the soft keyboard using the
 * window token of the dialog's focused view, and reaches both the dialog and the activity through
 * owner.owner.activity.
 */
package net.milelia.ylgaapp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CancelClickListener implements View.OnClickListener {
    final NewNumberClickListener owner;

    CancelClickListener(NewNumberClickListener owner_) {
        owner = owner_;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) owner.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.owner.activity.addNumberDialog.getCurrentFocus().getWindowToken(), 0);
        owner.owner.activity.addNumberDialog.dismiss();
    }
}

/*
 * Saves a number typed in the add-number dialog to the ignore list of the IgnoreCallActivity
 * reached through owner.owner.activity, then hides the keyboard and closes the dialog.
 */
package net.milelia.ylgaapp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class AddNumberClickListener implements View.OnClickListener {
    final NewNumberClickListener owner;
    final EditText numberInput;

    AddNumberClickListener(NewNumberClickListener owner_, EditText numberInput_) {
        owner = owner_;
        numberInput = numberInput_;
    }

    @Override
    public void onClick(View v) {
        // matches("") is true only for an empty field, so any other text, even spaces, is stored
        // and the list refreshed; the keyboard is hidden and the dialog closed either way.
        if (!numberInput.getText().toString().matches(""))
        {
            owner.owner.activity.ignoreStore.addExclude(numberInput.getText().toString());
            owner.owner.activity.adapter.refresh();
        }
        InputMethodManager imm = (InputMethodManager) owner.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.owner.activity.addNumberDialog.getCurrentFocus().getWindowToken(), 0);
        owner.owner.activity.addNumberDialog.dismiss();
    }
}

/*
 * Clears the typed input, empties all four indicator dots and restores the enter-passcode hint,
 * using views that LockActivity sets up only when the passcode is enabled.
 */
package net.milelia.ylgaapp;

import android.view.View;

class ResetPasscodeClickListener implements View.OnClickListener {
    final LockActivity activity;
    ResetPasscodeClickListener(LockActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.passwordView.clear();
        activity.resetIndicators();
        activity.hintView.setText(activity.getString(R.string.enter_passcode));
    }
}

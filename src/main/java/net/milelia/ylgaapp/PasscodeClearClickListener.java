/*
 * Clears the digits typed into the passcode view, then calls trimPassword and openIndicators, the
 * same two steps PasscodeEntryClickListener runs after its resets.
 */
package net.milelia.ylgaapp;

import android.view.View;

class PasscodeClearClickListener implements View.OnClickListener {

    final EditPassCodeActivity passCodeActivity;

    PasscodeClearClickListener(EditPassCodeActivity passCodeActivity) {
        this.passCodeActivity = passCodeActivity;
    }

    @Override
    public void onClick(View v) {
        passCodeActivity.passwordView.clear();
        passCodeActivity.trimPassword();
        passCodeActivity.openIndicators();
    }
}

/*
 * Advances the passcode editor as a state machine kept in the activity's action field. Create-new
 * accepts a four-character entry and moves to confirm; confirm saves the code and enables the
 * passcode once passCodesMatch accepts both entries; change and destroy first check the entry
 * against savedPassCode with confirmPassCodesMatch. A failed check clears the input and keeps the
 * current state.
 */
package net.milelia.ylgaapp;

import android.view.View;

class PasscodeEntryClickListener implements View.OnClickListener {

    final EditPassCodeActivity passCodeActivity;

    PasscodeEntryClickListener(EditPassCodeActivity passCodeActivity) {
        this.passCodeActivity = passCodeActivity;
    }

    // Advances the passcode flow according to the current action.
    @Override
    public void onClick(View v) {
        if (passCodeActivity.action.equals("passcode_action_create_new")) {
            // Every length other than 4 is refused with a toast, leaving the typed digits in
            // place.
            if (passCodeActivity.passwordView.getPassword().length() != 4) {
                passCodeActivity.showToast(passCodeActivity.getString(R.string.too_long_pass));
                return;
            } else {
                // The first entry is kept in enteredPassCode for the confirm step to compare
                // against.
                passCodeActivity.enteredPassCode = passCodeActivity.passwordView.getPassword();
                passCodeActivity.nextView.setText(passCodeActivity.getString(R.string.common_str_done));
                passCodeActivity.hintView.setText(R.string.confirm_passcode);
                passCodeActivity.passwordView.clear();
                passCodeActivity.trimPassword();
                passCodeActivity.action = "passcode_action_confirm";
            }
        } else if (passCodeActivity.action.equals("passcode_action_confirm")) {
            passCodeActivity.nextView.setText(R.string.common_str_done);
            passCodeActivity.confirmPassCode = passCodeActivity.passwordView.getPassword();
            // On a match the code is saved and enabled before finish(); otherwise the state stays
            // confirm, so only the confirmation is retried.
            if (passCodeActivity.passCodesMatch(passCodeActivity.enteredPassCode, passCodeActivity.confirmPassCode)) {
                AppPrefs.setPassword(passCodeActivity, passCodeActivity.confirmPassCode);
                AppPrefs.setPassEnabled(passCodeActivity, true);
                passCodeActivity.finish();
            }
            passCodeActivity.passwordView.clear();
            passCodeActivity.trimPassword();
        } else if (passCodeActivity.action.equals("passcode_action_change")) {
            passCodeActivity.newPassCode = passCodeActivity.passwordView.getPassword();
            // A correct current code sends change mode into create-new, reusing the same create
            // and confirm steps for the replacement.
            if (passCodeActivity.confirmPassCodesMatch(passCodeActivity.newPassCode, passCodeActivity.savedPassCode)) {
                passCodeActivity.action = "passcode_action_create_new";
                passCodeActivity.passwordView.clear();
                passCodeActivity.trimPassword();
                passCodeActivity.openIndicators();
                passCodeActivity.nextView.setText(R.string.common_str_next);
                passCodeActivity.hintView.setText(R.string.enter_a_passcode);
                return;
            } else {
                passCodeActivity.passwordView.clear();
                passCodeActivity.trimPassword();
            }
        } else if (passCodeActivity.action.equals("passcode_action_destroy")) {
            passCodeActivity.newPassCode = passCodeActivity.passwordView.getPassword();
            if (passCodeActivity.confirmPassCodesMatch(passCodeActivity.newPassCode, passCodeActivity.savedPassCode)) {
                // The passcode setting is cleared only after the saved code matches.
                passCodeActivity.clearPassCodeSetting();
                passCodeActivity.finish();
                return;
            } else {
                passCodeActivity.passwordView.clear();
                passCodeActivity.trimPassword();
            }
        } else {
            return;
        }

        // Reached after a valid create-new entry, any confirm attempt, or a failed change or
        // destroy check, refreshing the indicators for the cleared input.
        passCodeActivity.openIndicators();
    }
}

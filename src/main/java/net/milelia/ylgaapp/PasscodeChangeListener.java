/*
 * Opens EditPassCodeActivity with the action extra set to the string PasscodeEntryClickListener
 * treats as change mode, where the saved passcode must be entered before a new one is created.
 */
package net.milelia.ylgaapp;

import android.content.Intent;
import android.view.View;

class PasscodeChangeListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    PasscodeChangeListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = (new Intent(settingActivity, EditPassCodeActivity.class));
        intent.putExtra("action", "passcode_action_change");
        settingActivity.startActivity(intent);
    }
}

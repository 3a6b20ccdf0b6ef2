/*
 * Reacts to the settings passcode switch by opening the passcode editor: checking it starts
 * create-new mode and unchecking it starts destroy mode.
 */
package net.milelia.ylgaapp;

import android.content.Intent;
import android.widget.CompoundButton;

class PasscodeToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity settingActivity;

    PasscodeToggleListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Neither branch writes the pass-enabled preference; that happens inside the editor flow,
        // for example when a confirmed code calls setPassEnabled.
        if (isChecked) {
            Intent intent = (new Intent(settingActivity, EditPassCodeActivity.class));
            intent.putExtra("action", "passcode_action_create_new");
            settingActivity.startActivity(intent);
        } else {
            Intent intent = (new Intent(settingActivity, EditPassCodeActivity.class));
            intent.putExtra("action", "passcode_action_destroy");
            settingActivity.startActivity(intent);
        }
    }
}

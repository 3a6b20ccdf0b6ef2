/*
 * A row tap sets the passcode switch opposite to the stored pass-enabled flag, rather than
 * inverting what the switch currently shows.
 */
package net.milelia.ylgaapp;

import android.view.View;

class PasswordEnableRowClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    PasswordEnableRowClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.passwordEnableToggle.setChecked(!AppPrefs.isPassEnabled(settingActivity));
    }
}

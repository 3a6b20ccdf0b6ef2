/*
 * Writes the checked state straight into AppPrefs as the incoming-call recording setting each time
 * the switch changes.
 */
package net.milelia.ylgaapp;

import android.widget.CompoundButton;

class SettingSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    SettingSwitchListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setRecordInCall(activity, isChecked);
    }
}

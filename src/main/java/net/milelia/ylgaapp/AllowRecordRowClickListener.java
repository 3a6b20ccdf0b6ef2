/*
 * Lets a tap on the whole settings row invert the allow-record toggle, so the row and the switch
 * behave as one control.
 */
package net.milelia.ylgaapp;

import android.view.View;

class AllowRecordRowClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    AllowRecordRowClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.allowRecordToggle.setChecked(!settingActivity.allowRecordToggle.isChecked());
    }
}

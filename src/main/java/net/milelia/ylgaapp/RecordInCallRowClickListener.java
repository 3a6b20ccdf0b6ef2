/*
 * Makes a tap on the incoming-call row invert the matching switch; setChecked then triggers
 * whatever change listener the switch has.
 */
package net.milelia.ylgaapp;

import android.view.View;

class RecordInCallRowClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    RecordInCallRowClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.recordInCallToggle.setChecked(!settingActivity.recordInCallToggle.isChecked());
    }
}

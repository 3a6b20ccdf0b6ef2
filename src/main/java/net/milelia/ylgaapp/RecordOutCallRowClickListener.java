/*
 * Inverts the outgoing-call recording switch when its row is tapped, so the row works as a larger
 * touch target for the same switch.
 */
package net.milelia.ylgaapp;

import android.view.View;

class RecordOutCallRowClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    RecordOutCallRowClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.recordOutCallToggle.setChecked(!settingActivity.recordOutCallToggle.isChecked());
    }
}

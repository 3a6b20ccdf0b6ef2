/*
 * Inverts the show-notification switch when its row is tapped; the resulting change event reaches
 * SettingNotificationToggleListener if that listener is attached.
 */
package net.milelia.ylgaapp;

import android.view.View;

class ShowNotificationRowClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    ShowNotificationRowClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.showNotificationToggle.setChecked(!settingActivity.showNotificationToggle.isChecked());
    }
}

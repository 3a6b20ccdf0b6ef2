/*
 * Stores the new show-notification choice, then asks NotificationHelper to cancel the current
 * notification.
 */
package net.milelia.ylgaapp;

import android.widget.CompoundButton;

import net.milelia.ylgaapp.recording.NotificationHelper;

class SettingNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity settingActivity;

    SettingNotificationToggleListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setShowNotification(settingActivity, isChecked);
        // Any exception from cancelling is swallowed, so the saved preference stands even if no
        // notification could be removed.
        try {
            NotificationHelper.cancelNotification(settingActivity.context, true);
        } catch (Exception e) {

        }
    }
}

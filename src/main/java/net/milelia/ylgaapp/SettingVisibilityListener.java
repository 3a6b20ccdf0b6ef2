/*
 * Master recording switch that saves the allow-record preference and shows or hides the incoming
 * and outgoing option rows.
 */
package net.milelia.ylgaapp;

import android.view.View;
import android.widget.CompoundButton;

class SettingVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    SettingVisibilityListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setAllowRecord(activity, isChecked);
        // Visibility follows the stored value read back, and the outgoing row copies the incoming
        // row, so both rows always match.
        activity.recordInCallLayout.setVisibility(AppPrefs.isAllowRecord(activity) ? View.VISIBLE
                : View.GONE);
        activity.recordOutCallLayout.setVisibility(activity.recordInCallLayout.getVisibility());
    }
}

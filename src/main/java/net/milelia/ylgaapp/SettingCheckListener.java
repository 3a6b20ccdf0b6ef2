/*
 * Saves the outgoing-call recording switch to AppPrefs and logs the stored value read back.
 */
package net.milelia.ylgaapp;

import android.util.Log;
import android.widget.CompoundButton;

class SettingCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    SettingCheckListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setRecordOutCall(activity, isChecked);
        // Reading the preference back shows in the debug log, under the tag Check, what was
        // actually stored.
        Log.d("Check", "" + AppPrefs.isRecordOutCall(activity));
    }
}

/*
 * Opens SettingActivity's audio source dialog when the settings row is tapped; this class holds no
 * state beyond the activity reference.
 */
package net.milelia.ylgaapp;

import android.view.View;

class AudioSourceRowClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    AudioSourceRowClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.showAudioSourceDialog();
    }
}

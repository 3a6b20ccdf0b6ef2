/*
 * Saves the audio source picked in the settings dialog's radio group, refreshes the settings label
 * from the stored value, and closes the dialog.
 */
package net.milelia.ylgaapp;

import android.app.Dialog;
import android.widget.RadioGroup;

class AudioSourceDialogListener implements RadioGroup.OnCheckedChangeListener {

    final SettingActivity settingActivity;
    final Dialog dialog;

    AudioSourceDialogListener(SettingActivity settingActivity, Dialog dialog) {
        this.settingActivity = settingActivity;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Only the microphone button maps to 0; every other checked id is saved as 1, matching
            // the getter's default.
            case R.id.rad_mic:
                AppPrefs.setAudioSource(settingActivity, 0);
                break;
            default:
                AppPrefs.setAudioSource(settingActivity, 1);
                break;
        }
        int audioSource = AppPrefs.getAudioSource(settingActivity);
        settingActivity.setAudioSourceLabel(audioSource);
        dialog.dismiss();
    }
}

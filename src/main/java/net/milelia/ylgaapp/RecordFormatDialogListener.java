/*
 * Saves the recording format chosen in the settings dialog as a numeric code, refreshes the label
 * from the stored value, and dismisses the dialog.
 */
package net.milelia.ylgaapp;

import android.app.Dialog;
import android.widget.RadioGroup;

class RecordFormatDialogListener implements RadioGroup.OnCheckedChangeListener {

    final SettingActivity settingActivity;
    final Dialog dialog;

    RecordFormatDialogListener(SettingActivity settingActivity, Dialog dialog) {
        this.settingActivity = settingActivity;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Codes by button: 3gp 1, mpg 2, amr 3, mp3 4, ogg 5, wav 6; an unknown id falls back to
        // 4, the same default AppPrefs.getFileExtension uses.
        switch (checkedId) {
            case R.id.rad_3gp:
                AppPrefs.setFileExtension(settingActivity, 1);
                break;
            case R.id.rad_mp3:
                AppPrefs.setFileExtension(settingActivity, 4);
                break;
            case R.id.rad_amr:
                AppPrefs.setFileExtension(settingActivity, 3);
                break;
            case R.id.rad_mpg:
                AppPrefs.setFileExtension(settingActivity, 2);
                break;
            case R.id.rad_wav:
                AppPrefs.setFileExtension(settingActivity, 6);
                break;
            case R.id.rad_ogg:
                AppPrefs.setFileExtension(settingActivity, 5);
                break;
            default:
                AppPrefs.setFileExtension(settingActivity, 4);
                break;
        }
        // The label is built from the value read back, so what the user sees matches what was
        // stored.
        int fileExtension = AppPrefs.getFileExtension(settingActivity);
        settingActivity.setAudioExtensionLabel(fileExtension);
        dialog.dismiss();
    }
}

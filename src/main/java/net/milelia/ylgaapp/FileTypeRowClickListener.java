/*
 * Forwards a tap on the settings file type row to SettingActivity.showFileTypeDialog; nothing is
 * read or saved here.
 */
package net.milelia.ylgaapp;

import android.view.View;

class FileTypeRowClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    FileTypeRowClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.showFileTypeDialog();
    }
}

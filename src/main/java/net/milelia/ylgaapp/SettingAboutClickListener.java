/*
 * Opens AboutActivity from the settings screen with an explicit intent that carries no extras or
 * flags.
 */
package net.milelia.ylgaapp;

import android.content.Intent;
import android.view.View;

class SettingAboutClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    SettingAboutClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(settingActivity, AboutActivity.class);
        settingActivity.startActivity(intent);
    }
}

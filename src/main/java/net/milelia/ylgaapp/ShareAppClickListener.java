/*
 * Shares a plain-text message with the app name as subject and a store link built from the package
 * name, through the system app chooser.
 */
package net.milelia.ylgaapp;

import android.content.Intent;
import android.view.View;

class ShareAppClickListener implements View.OnClickListener {

    final SettingActivity settingActivity;

    ShareAppClickListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        String message = "The best app for call recorder " + "https://play.google.com/store/apps/details?id=" + settingActivity.context.getApplicationContext().getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, settingActivity.context.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, message);
        // createChooser shows the picker each time instead of reusing a default share app.
        settingActivity.startActivity(Intent.createChooser(share, settingActivity.getResources().getString(R.string.app_name)));
    }
}

package net.milelia.ylgaapp.recording;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Positive button of showPermissionDialog. It opens this app's settings page whatever button index
 * arrives.
 */
final class  SettingsClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    SettingsClickListener(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        CallUtils.openAppSettings(activity);
    }
}

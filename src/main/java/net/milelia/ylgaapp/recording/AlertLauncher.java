/*
 * A Runnable that opens AlertActivity when run. CallUtils.showDelayedAlert posts it to a Handler
 * with a delay.
 */
package net.milelia.ylgaapp.recording;

import android.content.Context;
import android.content.Intent;

import net.milelia.ylgaapp.AlertActivity;

class AlertLauncher implements Runnable {
    final CallUtils callUtils;
    final Context context;

    AlertLauncher(CallUtils util, Context context) {
        callUtils = util;
        this.context = context;
    }

    public void run() {
        Intent intent = new Intent(context, AlertActivity.class);
        // NEW_TASK is required because context may not be an Activity, and starting an activity
        // from a non-Activity context needs it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

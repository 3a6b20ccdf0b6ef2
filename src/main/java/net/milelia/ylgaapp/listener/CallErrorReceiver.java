/*
 * Handles the recorder error broadcast. When the action equals errorAction, CallUtils shows a
 * delayed alert, and any exception from it is printed rather than thrown.
 */
package net.milelia.ylgaapp.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.milelia.ylgaapp.recording.CallUtils;

public class CallErrorReceiver extends BroadcastReceiver {

    public static String errorAction = "net.milelia.ylgaapp.CALL_RECORDER_ERROR";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(errorAction)) {
            try {
                // A new CallUtils is made for each matching broadcast.
                new CallUtils().showDelayedAlert(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Starts a fresh RecordingSyncTask with the receiving context for every broadcast delivered,
 * whatever the intent's action is.
 */
package net.milelia.ylgaapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.milelia.ylgaapp.task.RecordingSyncTask;

class BootReceiver extends BroadcastReceiver {

    final MainActivity activity;

    BootReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new RecordingSyncTask(context).execute();
    }
}

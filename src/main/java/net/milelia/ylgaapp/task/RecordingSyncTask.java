/*
 * Reloads the records for every distinct date the database reports, on a worker thread, then
 * broadcasts ACTION_UPDATE_VIEW so the views refresh.
 */
package net.milelia.ylgaapp.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.database.CallDatabase;

public class RecordingSyncTask extends AsyncTask<Object, Void, String> {
    /**
     * Static, so all instances share one monitor and two syncs never run getDistinctDates and
     * loadRecords at the same time.
     */
    private static String lock = "lock";
    Context context;

    public RecordingSyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(String result) {
        // This runs on the UI thread only after the locked load has finished.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.ACTION_UPDATE_VIEW));
    }

    @Override
    protected String doInBackground(Object... params) {
        synchronized (lock) {
            CallDatabase db = CallRecorderApplication.getInstance().getRecorderManager();
            ArrayList<String> dates = db.getDistinctDates();
            db.loadRecords(dates.toArray(new String[dates.size()]));
        }

        return null;

    }

}

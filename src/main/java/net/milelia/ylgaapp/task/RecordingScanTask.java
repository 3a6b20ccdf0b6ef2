/*
 * Imports an existing directory of recording files into the call database on a worker thread, then
 * asks the UI to reload. The constructor shows a non-cancelable progress dialog. doInBackground
 * runs scanDirectory, which sorts the files by modification time, builds a CallRecord for each
 * regular file from its name and timestamps, and inserts them all at once. onPostExecute clears
 * the first-run flag, broadcasts the reload action and closes the dialog.
 */
package net.milelia.ylgaapp.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.MainActivity;
import net.milelia.ylgaapp.R;
import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.recording.CallUtils;

public class RecordingScanTask extends AsyncTask<Object, Void, String> {
    private Context context;
    private ProgressDialog progressDialog;
    private String directory;
    private SharedPreferences preferences;


    /**
     * A failure showing the dialog is only logged and leaves progressDialog null; onPostExecute
     * still sends its broadcast before cancel fails inside the same try.
     */
    public RecordingScanTask(Context context, String directory) {
        super();
        this.context = context;
        this.directory = directory;
        this.preferences = context.getSharedPreferences(MainActivity.FIRST_TIME_PREF_KEY, Context.MODE_PRIVATE);
        try {
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.common_str_loading), true);
            progressDialog.setCancelable(false);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Pairs a file with its modification time, read once at construction, so the pre-KitKat sort
     * compares cached values. compareTo casts, so instances can only be compared with each other.
     */
    class TimestampedFile implements Comparable<Object> {
        public File file;
        public long lastModified;

        public TimestampedFile(File file) {
            this.file = file;
            this.lastModified = file.lastModified();
        }

        @Override
        public int compareTo(Object another) {
            TimestampedFile other = (TimestampedFile) another;
            long v2 = other.lastModified;
            long v1 = this.lastModified;
            return v1 < v2 ? -1 : v1 == v2 ? 0 : 1;
        }
    }

    @SuppressLint("NewApi")
    public List<File> scanDirectory(String directoryName) {
        List<File> files = new ArrayList<File>();
        ArrayList<CallRecord> records = new ArrayList<CallRecord>();

        File f = new File(directoryName);
        File[] fileArray = f.listFiles();
        // A missing, unreadable or empty directory returns null and inserts nothing.
        if (fileArray == null || fileArray.length == 0)
            return null;

        if (fileArray.length > 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A sort failure is only logged and leaves the files in listing order.
                    Arrays.sort(fileArray, new FileDateComparator(this));
                } else {
                    TimestampedFile[] timeStampedArray = new TimestampedFile[fileArray.length];
                    for (int i = 0; i < fileArray.length; i++) {
                        timeStampedArray[i] = new TimestampedFile(fileArray[i]);
                    }
                    Arrays.sort(timeStampedArray);
                    for (int i = 0; i < fileArray.length; i++) {
                        fileArray[i] = timeStampedArray[i].file;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Walking the ascending array backwards adds the records newest first.
        for (int i = fileArray.length - 1; i >= 0; i--) {
            File file = fileArray[i];
            if (file.isDirectory()) continue;
            String fn = file.getName();
            String contact = "", number = "";
            boolean incoming = false;
            // The number is the text before the first underscore. It stays empty when there is no
            // underscore or the name starts with one, and a name with no underscore at all is
            // treated as outgoing.
            if (fn.indexOf("_") > 0) {
                number = fn.substring(0, fn.indexOf("_"));
                contact = CallUtils.getContactName(context, number);
            }
            int pos = fn.lastIndexOf("_");
            if (pos > 0) {
                // The guard keeps the substring range valid, and the end index assumes a
                // four-character extension. For 123_in.amr the length is 10 and pos is 3, so the
                // tag is substring(4, 6) = in and the call is incoming; 123_out.amr gives out and
                // stays outgoing.
                if (fn.length() - 3 > pos + 1 && !fn.substring(pos + 1, fn.length() - 4).equalsIgnoreCase("out")) {
                    incoming = true;
                }
            }
            file.length();
            long fileTime = file.lastModified();
            String dateText = new SimpleDateFormat("dd MM yyyy", Locale.US).format(new Date(fileTime));
            String timeStamp = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(fileTime));
            CallRecord r = new CallRecord();
            r.setName(contact);
            r.setNumber(CallUtils.removeSpaces(number));
            // Direction 0 marks incoming and 1 outgoing, the same mapping SaveRecordingTask uses.
            int direction = incoming ? 0 : 1;
            r.setDirection(direction);
            r.setType(1);
            r.setDate(dateText);
            r.setTimeText(timeStamp);
            r.setFileSize(file.length());
            r.setTime(fileTime);
            r.setPath(file.getAbsolutePath());
            r.setFileName(fn);
            Bitmap image = null;
            try {
                image = CallUtils.getContactPhoto(context, number, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Avatar "1" means a contact photo was found and "0" means none, matching the other
            // tasks.
            if (image == null)
                r.setAvatar("0");
            else
                r.setAvatar("1");
            records.add(r);
        }
        try {
            // All records go in with one insert after the loop.
            CallRecorderApplication.getInstance().getRecorderManager().insertRecords(records);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return files;
    }

    @Override
    protected void onPostExecute(String result) {
        // The first-run flag is cleared even when the scan failed, since doInBackground swallows
        // its exceptions.
        preferences.edit().putBoolean("firstrun", false).commit();
        try {
            // The broadcast is sent before cancel, so the reload is requested even when the dialog
            // is missing.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.ACTION_RELOAD_DATA));
            progressDialog.cancel();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            scanDirectory(directory);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }
}

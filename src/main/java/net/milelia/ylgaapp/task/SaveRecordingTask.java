/*
 * Saves a newly finished recording. The constructor inserts a CallRecord stamped with the current
 * time straight away, on the calling thread. doInBackground later fills in the contact name and
 * avatar on the same object and updates the row. Both steps use the shared CallDatabase, and the
 * update depends on the constructor's insert having run first.
 */
package net.milelia.ylgaapp.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.database.CallDatabase;
import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.recording.CallUtils;

public class SaveRecordingTask extends AsyncTask<Object, Void, Bitmap> {

    CallRecord recording = new CallRecord();
    private Context context;

    public SaveRecordingTask(Context context, String numberFrom,
                             String filePath, String fileName, boolean incoming) {

        this.context = context;

        CallDatabase db = CallRecorderApplication.getInstance().getRecorderManager();

        // The raw number serves as the name until the background lookup replaces it.
        recording.setName(numberFrom);
        recording.setNumber(CallUtils.removeSpaces(numberFrom));

        int direction = incoming ? 0 : 1;
        recording.setDirection(direction);
        recording.setType(1);
        // Date and time use the same fixed US-locale formats as the directory scan, so scanned and
        // saved rows carry matching date text.
        String dateText = new SimpleDateFormat("dd MM yyyy", Locale.US).format(new Date());
        recording.setDate(dateText);
        String timeStamp = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        recording.setTimeText(timeStamp);
        recording.setTime(System.currentTimeMillis());

        recording.setPath(filePath);
        recording.setFileName(fileName);

        db.insertRecord(recording);

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        try {
            // Only a record with a positive duration and a non-empty number is enriched; otherwise
            // the inserted row keeps the number as its name and gets no avatar value.
            if (recording.getDuration() <= 0)
                return null;
            String number = recording.getNumber();
            if (number == null || number.equalsIgnoreCase(""))
                return null;

            CallDatabase db = CallRecorderApplication.getInstance().getRecorderManager();
            String displayName = CallUtils.getContactName(context, recording.getNumber());
            recording.setName(displayName);

            Bitmap image = null;
            try {
                image = CallUtils.getContactPhoto(context, recording.getNumber(), false);
            } catch (Exception e) {

                e.printStackTrace();
            }
            if (image == null)
                recording.setAvatar("0");
            else
                recording.setAvatar("1");

            db.updateRecord(recording);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;

    }

}

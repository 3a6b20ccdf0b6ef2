package net.milelia.ylgaapp.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.milelia.ylgaapp.CallRecorderApplication;
import net.milelia.ylgaapp.database.CallDatabase;
import net.milelia.ylgaapp.model.CallRecord;
import net.milelia.ylgaapp.recording.CallUtils;

public class ContactImageTask extends AsyncTask<Object, Void, Bitmap> {

    private Context context;
    private String durationText = null;
    private boolean loadDuration = false;
    private boolean loadPhoto = false;
    private CallRecord recording;
    private ImageView imageView;
    private TextView durationView;
    private String number;
    private String path;

    public ContactImageTask(Context context, CallRecord recording,
                            ImageView imageView, TextView durationView,
                            String number, String path, boolean loadPhoto, boolean loadDuration) {
        this.context = context;
        this.recording = recording;
        this.imageView = imageView;
        this.durationView = durationView;
        this.number = number;
        this.path = path;
        this.loadPhoto = loadPhoto;
        this.loadDuration = loadDuration;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Each UI update is skipped when its flag is off, its result is missing or its view is
        // null, leaving the view's current content unchanged.
        if (loadPhoto && bitmap != null && imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }

        if (loadDuration && durationText != null && durationView != null) {
            durationView.setText(durationText);
        }

    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap bitmap = null;

        // Each step has its own try so a failure in the duration or photo step still lets the record
        // be written below.
        try {
            // durationText is set here on the worker thread and read in onPostExecute on the UI
            // thread.
            if (loadDuration) {
                durationText = CallUtils.formatDuration(this.path);
                recording.setDurationText(durationText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (loadPhoto) {
                bitmap = CallUtils.getContactPhoto(context, number, false);
                // Avatar "1" marks a record whose contact photo was found and "0" one without.
                // Scanning and saving use the same values.
                if (bitmap != null) {
                    bitmap = CallUtils.scaleAvatar(context, bitmap, false);
                    recording.setAvatar("1");
                } else {
                    recording.setAvatar("0");
                }
            }
        } catch (Exception e) {
        }
        // The record is written back even when both lookups failed or were turned off.
        try {
            CallDatabase db = CallRecorderApplication.getInstance().getRecorderManager();
            db.updateRecord(recording);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

}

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
    private String displayName = null;
    private boolean showName = false;
    private boolean showImage = false;
    private CallRecord recording;
    private ImageView imageView;
    private TextView nameView;
    private String imageName;
    private String number;

    public ContactImageTask(Context context, CallRecord r,
                            ImageView imageView, TextView nameView,
                            String imageName, String number, boolean showImage, boolean showName) {
        this.context = context;
        this.recording = r;
        this.imageView = imageView;
        this.nameView = nameView;
        this.imageName = imageName;
        this.number = number;
        this.showImage = showImage;
        this.showName = showName;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Each UI update is skipped when its flag is off, its result is missing or its view is
        // null, leaving the view's current content unchanged.
        if (showImage && bitmap != null && imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }

        if (showName && displayName != null && nameView != null) {
            nameView.setText(displayName);
        }

    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap bitmap = null;

        // Each step has its own try so a failure in the name or photo step still lets the record
        // be written below.
        try {
            // displayName is set here on the worker thread and read in onPostExecute on the UI
            // thread.
            if (showName) {
                displayName = CallUtils.formatDuration(this.number);
                recording.setDurationText(displayName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (showImage) {
                bitmap = CallUtils.getContactPhoto(context, imageName, false);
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

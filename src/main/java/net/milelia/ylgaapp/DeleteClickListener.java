/*
 * Shows a themed confirmation dialog before the recording on the playback screen is removed. OK
 * hands off to DeleteConfirmListener, which does the deletion, and Cancel hands off to
 * DialogDismissListener, which only closes the dialog.
 */
package net.milelia.ylgaapp;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

class DeleteClickListener implements android.view.View.OnClickListener {

    final FilePlayActivity activity;

    DeleteClickListener(FilePlayActivity filePlayActivity) {
        this.activity = filePlayActivity;
    }

    @Override
    public void onClick(View v) {
        // Wrapping the activity in ContextThemeWrapper applies the KDialogLight style to this
        // dialog only.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
                R.style.KDialogLight));
        builder.setTitle(activity.getString(R.string.delete_record_title));
        builder.setMessage(activity.getString(R.string.delete_record_content));
        builder.setPositiveButton(activity.getString(android.R.string.ok), new DeleteConfirmListener
                (DeleteClickListener.this));
        builder.setNegativeButton(activity.getString(android.R.string.cancel), new DialogDismissListener
                (DeleteClickListener.this));
        builder.create().show();
    }
}

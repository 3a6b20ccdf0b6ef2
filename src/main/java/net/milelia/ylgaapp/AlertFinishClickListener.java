/*
 * Closes the alert activity when its button is tapped; any exception thrown by finish() is printed
 * rather than propagated.
 */
package net.milelia.ylgaapp;

import android.view.View;

class AlertFinishClickListener implements View.OnClickListener {

    final AlertActivity alertActivity;

    AlertFinishClickListener(AlertActivity alertActivity) {
        this.alertActivity = alertActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            alertActivity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

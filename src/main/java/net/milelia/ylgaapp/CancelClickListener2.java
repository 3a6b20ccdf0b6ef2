/*
 * Closes the lock screen on cancel by finishing LockActivity, and starts no other screen.
 */
package net.milelia.ylgaapp;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final LockActivity activity;

    CancelClickListener2(LockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

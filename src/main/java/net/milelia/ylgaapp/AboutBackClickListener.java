/*
 * Routes a tap on the About screen's back control through onBackPressed, giving the same result as
 * the system back key.
 */
package net.milelia.ylgaapp;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {

    final AboutActivity aboutActivity;

    AboutBackClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.onBackPressed();
    }
}

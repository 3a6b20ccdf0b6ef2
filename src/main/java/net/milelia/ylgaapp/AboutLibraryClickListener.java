/*
 * Passes the About screen's activity field to LibraryActions.launch when tapped; what that call
 * opens is decided inside LibraryActions.
 */
package net.milelia.ylgaapp;

import android.view.View;

import com.banana.lib.LibraryActions;

class AboutLibraryClickListener implements View.OnClickListener {

    final AboutActivity aboutActivity;

    AboutLibraryClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        LibraryActions.launch(aboutActivity.activity);
    }
}

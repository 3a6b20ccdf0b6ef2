/*
 * Opens a fixed web address in whichever app handles ACTION_VIEW for it when the About screen's
 * website control is tapped.
 */
package net.milelia.ylgaapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AboutWebsiteClickListener implements View.OnClickListener {

    final AboutActivity aboutActivity;

    AboutWebsiteClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            Uri uri = Uri.parse("https://app-site.example/home");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting only when some activity resolves the intent avoids
            // ActivityNotFoundException on devices with no browser; otherwise the tap does
            // nothing.
            if (intent.resolveActivity(aboutActivity.getPackageManager()) != null) {
                aboutActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

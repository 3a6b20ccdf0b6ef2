/*
 * Rating bar listener on the about screen that sends a user's star tap to the app's market:
 * listing, whatever the rating value.
 */
package net.milelia.ylgaapp;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

/**
 * A rating given by the user opens this app's store page, where it can be posted.
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final AboutActivity aboutActivity;

    RatingChangeListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Changes made in code, such as setRating calls, arrive with fromUser false and open
        // nothing.
        if (!fromUser) {
            return;
        }
        // Any failure is only printed; there is no web fallback here.
        try {
            aboutActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + aboutActivity.packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.banana.lib;

import android.content.Context;

/**
 * Stand-in for the maker's promotion library: its action screen is the store page of the maker's
 * apps.
 */
public class LibraryActions {
    public static void launch(Context context) {
        PromoHelper.showMoreApps(context);
    }
}

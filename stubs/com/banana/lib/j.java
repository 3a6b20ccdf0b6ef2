package com.banana.lib;

import android.content.Context;

/**
 * Stand-in for a start-up hook of the maker's promotion library; it does nothing here.
 */
public class j {
    public static void c(Context context) {
    }
}

package com.banana.lib;

import android.content.Context;

/**
 * Stand-in for the feedback hook of the maker's promotion library; it does nothing here.
 */
public class h {
    public static void a(Context context, int mode, String email, String appName) {
    }
}

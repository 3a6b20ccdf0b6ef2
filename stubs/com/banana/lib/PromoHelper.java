package com.banana.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the maker's promotion library. A promotion is on once its start time plus the
 * given number of trial days has passed, unless the key has been switched off in the "promo"
 * preferences.
 */
public class PromoHelper {
    public static boolean isEnabled(Context context, String key, String since, int trialDays) {
        if (!context.getSharedPreferences("promo", Context.MODE_PRIVATE).getBoolean(key, true)) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return System.currentTimeMillis() >= format.parse(since).getTime() + trialDays * 86400000L;
        } catch (Exception e) {
            return false;
        }
    }

    public static void showMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context.getPackageName())));
    }
}

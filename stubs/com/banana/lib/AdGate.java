package com.banana.lib;

import android.content.Context;

/**
 * Stand-in for the maker's promotion library: full-screen ads follow the same rule as a promotion.
 */
public class AdGate {
    public static boolean shouldShow(Context context, String key, String since, int trialDays) {
        return PromoHelper.isEnabled(context, key, since, trialDays);
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request; it carries nothing.
 */
public class AdRequest {
    /**
     * The error code a load reports: no ad was available.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

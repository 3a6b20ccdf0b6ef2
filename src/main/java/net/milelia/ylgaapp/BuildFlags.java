/*
 * Fixed build switches: parsing the literals gives showAds true, featureFlagA and adsRemoved
 * false, and adsEnabled copies showAds.
 */
package net.milelia.ylgaapp;

public final class BuildFlags {
    public static final boolean featureFlagA = Boolean.parseBoolean("false");
    public static final boolean showAds = Boolean.parseBoolean("true");
    public static final boolean adsRemoved = Boolean.parseBoolean("false");
    /**
     * Gates the ads as showAds does.
     */
    public static final boolean adsEnabled = showAds;
}

package net.milelia.ylgaapp;

public final class BuildFlags {
    /**
     * Parsed at runtime, so these are not compile-time constants. The values are false, true and
     * false.
     */
    public static final boolean disabledFlag = Boolean.parseBoolean("false");
    public static final boolean enabledFlag = Boolean.parseBoolean("true");
    public static final boolean otherDisabledFlag = Boolean.parseBoolean("false");
}

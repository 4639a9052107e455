package com.s.core.common;

/**
 * Core version and platform name sent with every request.
 */
public final class CoreInfo {
    /**
     * Holds the same text as VersionInfo's SDK_VERSION, but the two are separate constants.
     */
    private static final String VHC = "5.2.0";
    private static final String OS_PLATFORM = "android";

    public static String getVhc() {
        return VHC;
    }

    public static String getOsPlatform() {
        return OS_PLATFORM;
    }
}

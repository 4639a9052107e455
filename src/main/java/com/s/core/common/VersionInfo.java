/*
 * Holds the SDK version string that getSdkVersion returns.
 */
package com.s.core.common;

/**
 * SDK version constants.
 */
public final class VersionInfo {
    private static final String SDK_VERSION = "5.2.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}

/*
 * Provides one lazily created share instance that holds no state.
 */
package com.sy.framework.share;

/**
 * The share singleton; share plugins are reached through PluginManager.
 */
public final class SYSDKShare {

    private static volatile SYSDKShare instance;

    private SYSDKShare() {
    }

    public static SYSDKShare getInstance() {
        // Double-checked locking with the volatile field builds the instance once, even when
        // threads race on the first call.
        if (instance == null) {
            synchronized (SYSDKShare.class) {
                if (instance == null) {
                    instance = new SYSDKShare();
                }
            }
        }
        return instance;
    }
}

/*
 * Forwards each platform event to the listener the game sets, logging every event first. Events
 * that arrive while no listener is set are only logged.
 */
package com.sy.framework.platform;

import com.s.core.common.SLog;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.sdk.core.module.ModuleRegistry;

import java.util.Map;

/**
 * Hands the platform plugin's events to the listener that the game sets.
 */
public final class SYSDKPlatform implements SIPlatformFinal {

    private static volatile SYSDKPlatform instance;

    private SIPlatformFinal listener;

    private SYSDKPlatform() {
        // Registering in the constructor makes the singleton findable through
        // ModuleRegistry.findByType as soon as getInstance first runs.
        ModuleRegistry.getInstance().register(this);
    }

    public static SYSDKPlatform getInstance() {
        if (instance == null) {
            synchronized (SYSDKPlatform.class) {
                if (instance == null) {
                    instance = new SYSDKPlatform();
                }
            }
        }
        return instance;
    }

    public void setListener(SIPlatformFinal listener) {
        // Replaces any earlier listener; null stops forwarding.
        this.listener = listener;
    }

    @Override
    public void _callback(int eventTag, Map<String, String> extra) {
        SLog.d("platform event " + eventTag + " " + extra);
        if (listener != null) {
            listener._callback(eventTag, extra);
        }
    }
}

package com.s.core.plugin.platform;

import java.util.Map;

/**
 * Receives the platform's events: the event tag and its extras.
 */
public interface SIPlatformFinal {
    /**
     * One call per event; the tag tells the events apart.
     */
    void _callback(int eventTag, Map<String, String> extra);
}

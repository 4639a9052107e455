package com.sdk.plugin.platform.request;

import com.sdk.plugin.platform.entity.WxLoginResponse;

/**
 * Answer of an analytics report (AnalyticsReporter).
 */
public interface RoleListener {
    void onPlatformEvent(String eventName, WxLoginResponse response);
}

package com.sdk.plugin.platform.request;

import com.sdk.plugin.platform.entity.WxLoginResponse;

/**
 * Answer of an analytics report (AnalyticsReporter).
 */
public interface RoleListener {
    /**
     * eventName tells answers apart when several reports share one listener.
     */
    void onReportAnswer(String eventName, WxLoginResponse response);
}

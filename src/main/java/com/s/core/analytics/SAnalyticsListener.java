/*
 * Callback that SAnalytics.sendData calls only when the server reply parses as successful.
 */
package com.s.core.analytics;

import com.s.core.network.JsonResponse;

public interface SAnalyticsListener {
    void onSuccess(JsonResponse response);
}

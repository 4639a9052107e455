/*
 * Answers a pay order: an error, the pay start, or the order response.
 */
package com.sdk.plugin.platform.request;

import com.s.core.entity.ResultInfo;
import com.sdk.plugin.platform.entity.OrderResponse;

/**
 * Answers of the pay order (PayOrderHandler).
 */
public interface PlatformCallback {
    void onError(ResultInfo error);

    void onPayStarted();

    void handlePayResult(OrderResponse response);
}

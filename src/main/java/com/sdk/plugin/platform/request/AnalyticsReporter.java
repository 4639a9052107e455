/*
 * Sends one analytics event as soon as it is built. On success it hands the response data, as
 * text, to the RoleListener wrapped in a WxLoginResponse, together with the event name.
 */
package com.sdk.plugin.platform.request;

import android.content.Context;

import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.LoadingDialog;
import com.s.core.network.JsonResponse;
import com.sdk.plugin.platform.entity.WxLoginResponse;

import java.util.Map;

public final class AnalyticsReporter extends LoadingDialog {

    private String eventName;
    private Map<String, String> params;
    private RoleListener listener;

    public AnalyticsReporter(Context context, String eventName, Map<String, String> params, RoleListener listener) {
        super(context);
        this.eventName = eventName;
        this.params = params;
        this.listener = listener;

        // Sending starts in the constructor, so creating the object is enough; nothing here shows
        // the dialog.
        sendAnalytics();
    }

    private void sendAnalytics(){
        SAnalytics.sendData(getContext(), eventName, params, new SAnalyticsListener() {
            @Override
            public void onSuccess(JsonResponse response) {
                if (listener != null) {
                    // Null response data becomes an empty string rather than null.
                    String data = response.getData() != null ? response.getData().toString() : "";
                    listener.onReportAnswer(eventName, new WxLoginResponse(data));
                }
            }
        });
    }

}

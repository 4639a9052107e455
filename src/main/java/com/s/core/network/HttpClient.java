package com.s.core.network;

import android.content.Context;

import com.s.core.common.SDataCenter;

import java.util.Map;

/**
 * Sends SDK events to the server: URL = API URL + event name, with the common params, signed.
 */
public final class HttpClient {

    /**
     * Like request, and a request that fails in transport is kept in the request cache, to be
     * sent again at the next init.
     */
    public static void send(Context context, int methodCode, String eventName, Map<String, String> params, final RequestCallback callback) {
        // Created with no callback first, because the callback below needs this very request in
        // order to cache it.
        final CachedRequest request = new CachedRequest(methodCode, buildUrl(eventName), buildParams(context, params), null);
        request.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Only transport failures are cached. HTTP error statuses are not retried.
                if (code == RequestDispatcher.TRANSPORT_ERROR) {
                    // Cached on the executor thread, before the caller's callback runs.
                    RequestCacheManager.getInstance().addRequest(request);
                }
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
        RequestDispatcher.dispatch(request);
    }

    public static void request(Context context, int methodCode, String eventName, Map<String, String> params, RequestCallback callback) {
        RequestDispatcher.dispatch(new Request(methodCode, buildUrl(eventName), buildParams(context, params), callback));
    }

    private static String buildUrl(String eventName) {
        return SDataCenter.getInstance().getApiURL() + eventName;
    }

    private static Map<String, String> buildParams(Context context, Map<String, String> params) {
        // Common params are added before signing, so they are already present when the signature
        // is made.
        return new ParamsBuilder(context, params).addCommonParams().sign().build();
    }
}

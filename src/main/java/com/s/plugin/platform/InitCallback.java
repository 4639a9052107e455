/*
 * Receives the SDK API object once it is ready and stores it on the wrapper. It then reads app_id
 * and client_key from the platform params and starts SDK initialization. It passes itself to the
 * init observer and the inner-event listener so both can reach the wrapper and the silent flag.
 */
package com.s.plugin.platform;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.IGPApi;

import org.json.JSONException;

class InitCallback implements Callback {
    final SPlatformWrapper wrapper;
    final boolean silent;

    InitCallback(SPlatformWrapper wrapper, boolean silent) {
        this.wrapper = wrapper;
        this.silent = silent;
    }

    @Override
    public void onCallBack(IGPApi gpApi) {
        wrapper.api = gpApi;
        String appId = null;
        String clientKey = null;
        try {
            // If a key is missing, the JSONException is only logged and initSdk gets null for any
            // value not yet read.
            appId = wrapper.platformParams.getString("app_id");
            clientKey = wrapper.platformParams.getString("client_key");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        wrapper.api.setLogOpen(false); // 发布版本关闭此开关
        wrapper.api.onCreate(wrapper.getActivity());
        wrapper.api.initSdk(wrapper.getActivity(), appId, clientKey,
                new InitFinishObserver(this));

        // 设置 SDK登出及账号切换的监听
        wrapper.api.setSDKInnerEventObserver(new InnerEventListener(this));
    }
}

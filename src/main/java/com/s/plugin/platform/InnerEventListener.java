/*
 * Routes both SDK logout and SDK account-switch events to the wrapper's onAccountChanged, reaching
 * the wrapper through the InitCallback it was built with.
 */
package com.s.plugin.platform;

import com.flamingo.sdk.access.IGPSDKInnerEventObserver;

class InnerEventListener implements IGPSDKInnerEventObserver {
    final InitCallback callback;

    InnerEventListener(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSdkLogout() {
        callback.wrapper.onAccountChanged();
    }

    @Override
    public void onSdkSwitchAccount() {
        callback.wrapper.onAccountChanged();
    }
}

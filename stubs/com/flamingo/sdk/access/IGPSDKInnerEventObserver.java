// Stand-in for the channel SDK's inner event observer (not in any registry): logout and account switch.
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}

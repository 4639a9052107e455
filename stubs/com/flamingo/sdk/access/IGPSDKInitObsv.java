// Stand-in for the channel SDK's init observer (not in any registry).
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}

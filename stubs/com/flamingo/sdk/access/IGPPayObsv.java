// Stand-in for the channel SDK's payment observer (not in any registry).
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}

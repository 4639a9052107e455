// Stand-in for the channel SDK's login observer (not in any registry).
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}

// Stand-in for the channel SDK's exit observer (not in any registry).
package com.flamingo.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}

// Stand-in for the channel SDK's player-info-upload observer (not in any registry).
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}

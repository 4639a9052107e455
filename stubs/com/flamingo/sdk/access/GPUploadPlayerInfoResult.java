// Stand-in for the channel SDK's player-info-upload result (not in any registry): just the result code.
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mResultCode;
}

// Stand-in for the channel SDK's init result (not in any registry): just the result code.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}

// Stand-in for the channel SDK's login result (not in any registry): just the result code.
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}

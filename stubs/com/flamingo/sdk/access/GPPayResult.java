// Stand-in for the channel SDK's payment result (not in any registry): just the result code.
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;
}

// Stand-in for the channel SDK's exit result (not in any registry): just the result code.
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}

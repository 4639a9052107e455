// Stand-in for the channel SDK's factory callback (not in any registry): receives the API object.
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}

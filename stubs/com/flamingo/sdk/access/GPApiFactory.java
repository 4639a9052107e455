// Stand-in for the channel SDK's API factory (not in any registry): hands out one process-wide stand-in API.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPApiFactory {
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(GPApiStandIn.INSTANCE);
    }
}

// Stand-in for the channel SDK's main API interface (not in any registry): sign-in, reports, exit and billing.
package com.flamingo.sdk.access;

import android.app.Activity;

public interface IGPApi {
    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void initSdk(Activity activity, String appId, String clientKey, IGPSDKInitObsv observer);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void login(Activity activity, IGPUserObsv observer);

    String getLoginUin();

    String getLoginToken();

    void logout();

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer);

    void exit(IGPExitObsv observer);

    void buy(GPSDKGamePayment payment, IGPPayObsv observer);
}

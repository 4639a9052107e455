// Stand-in for the channel SDK's API implementation (not in any registry): answers every call
// at once, records reports and payments, and exposes static hooks for tests.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GPApiStandIn implements IGPApi {
    /** The one process-wide instance the factory hands out. */
    public static final GPApiStandIn INSTANCE = new GPApiStandIn();

    /** Code the next logins answer; only 0 creates a session. */
    public static int loginResult = 0;
    /** Code buy() answers: 1 (unpaid) by default; a test sets 0 (paid) or 4 (cancelled). */
    public static int payResult = 1;
    /** Every uploaded player info, in call order. */
    public static final List<GPSDKPlayerInfo> playerInfos = new ArrayList<GPSDKPlayerInfo>();
    /** The last payment passed to buy(), or null. */
    public static GPSDKGamePayment lastPayment;

    private static int uinCounter = 10000;

    private String uin;
    private String token;
    private IGPSDKInnerEventObserver eventObserver;

    /** Restores the defaults, clears the records and the session of the shared instance. */
    public static void reset() {
        loginResult = 0;
        payResult = 1;
        playerInfos.clear();
        lastPayment = null;
        INSTANCE.uin = null;
        INSTANCE.token = null;
        INSTANCE.eventObserver = null;
    }

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void initSdk(Activity activity, String appId, String clientKey, IGPSDKInitObsv observer) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(clientKey)) ? 0 : 2;
        observer.onInitFinish(result);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        eventObserver = observer;
    }

    @Override
    public void login(Activity activity, IGPUserObsv observer) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = loginResult;
        if (loginResult == 0) {
            uin = String.valueOf(++uinCounter);
            token = UUID.randomUUID().toString();
        }
        observer.onFinish(result);
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    @Override
    public String getLoginToken() {
        return token;
    }

    @Override
    public void logout() {
        uin = null;
        token = null;
        if (eventObserver != null) {
            eventObserver.onSdkLogout();
        }
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
        playerInfos.add(info);
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = 0;
        observer.onUploadFinish(result);
    }

    @Override
    public void exit(IGPExitObsv observer) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = 1;
        observer.onExitFinish(result);
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        lastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = payResult;
        observer.onPayFinish(result);
    }
}

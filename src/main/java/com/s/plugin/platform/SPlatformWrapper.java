/*
 * Adapts the SDK to the BasePlatform plugin interface, covering init, login, account changes, role
 * reports, exit and payment. initSdk reads three string params that steer behavior: is_later_init
 * starts the SDK at init or defers it to login, and is_switch_account picks relogin or a restart
 * dialog on account change. The third, channelKey, becomes the platform name. The api field is set
 * by InitCallback, so every method that calls api needs SDK init to have finished. SDK callbacks
 * return through InitCallback, InitFinishObserver and InnerEventListener into the package-private
 * methods here.
 */
package com.s.plugin.platform;

import android.os.Handler;
import android.os.Looper;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.sdk.plugin.platform.base.BasePlatform;
import com.sdk.plugin.platform.entity.OrderResponse;
import com.sdk.plugin.platform.entity.PlatformError;

import java.util.HashMap;
import java.util.Map;

public final class SPlatformWrapper extends BasePlatform {

    /**
     * "1" (the default) means an SDK logout or account switch logs out and logs in again; any
     * other value shows a restart dialog.
     */
    private String switchAccountEnabled;

    /**
     * "0" (the default) starts the SDK during initSdk; any other value defers it until login.
     */
    private String laterInitFlag;

    /**
     * Returned as the platform name; taken from the channelKey param, with a default when it is
     * absent.
     */
    private String channelKey;

    @Override
    protected void showCertification() {
        notifyResult(2);
    }

    @Override
    protected void initSdk() {
        // Returns early only when init has both started and finished; a started but unfinished
        // init is begun again.
        if (initStarted && initialized) {
            return;
        }
        initStarted = true;
        // optString falls back to the given default when a key is absent, so every flag has a
        // value after these lines.
        channelKey = platformParams.optString("channelKey", "guopan");
        switchAccountEnabled = platformParams.optString("is_switch_account", "1");
        laterInitFlag = platformParams.optString("is_later_init", "0");
        // With later-init "0" the SDK initializes now, non-silently; otherwise onInitSuccess runs
        // first and init waits until login.
        if( laterInitFlag.equals("0")){
            initSdk(false);
        }else{
            onInitSuccess();
        }
    }

    @Override
    public String getSessionId() {
        return "5.2.0";
    }

    @Override
    public String getPlatformName() {
        return channelKey;
    }

    /**
     * 上报用户信息
     */
    private void reportPlayerInfo(int postType) {
        // Type 103 sends a record with every role field blank and a zero balance. Any other type
        // copies the current roleInfo, so roleInfo must be set before those calls.
        GPSDKPlayerInfo player = new GPSDKPlayerInfo();
        if (postType == 103) {
            player.mType = postType;
            player.mGameLevel = "";
            player.mPlayerId = "";
            player.mPlayerNickName="";
            player.mServerId = "";
            player.mServerName = "";
            player.mBalance = 0.0f;
            player.mGameVipLevel = "";
            player.mPartyName = "";
        } else {
            player.mType = postType;
            player.mGameLevel = "" + roleInfo.roleLevel;
            player.mPlayerId = roleInfo.roleId;
            player.mPlayerNickName = roleInfo.roleName;
            player.mServerId = roleInfo.zoneId;
            player.mServerName = roleInfo.zoneName;
            player.mBalance = roleInfo.balance;
            player.mGameVipLevel = "" + roleInfo.roleVipLevel;
            player.mPartyName = roleInfo.partyName;
        }
        api.uploadPlayerInfo(player, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(final GPUploadPlayerInfoResult uploadResult) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int resultCode = uploadResult.mResultCode;
                    }
                });
            }
        });
    }

    @Override
    public void setRoleInfo(Map<String, String> info) {
        // super.setRoleInfo fills roleInfo first, which the reports below read. A new role gets
        // two uploads: creation, then entering the game.
        super.setRoleInfo(info);
        if (roleInfo.isNewRole) {
            // 创建角色
            reportPlayerInfo(102);
        }
        // 进入游戏
        reportPlayerInfo(100);
    }

    @Override
    public void exit() {
        // The SDK exit callback decides the outcome. Only result code 1 sends the blank report and
        // calls onExitConfirmed; other codes do nothing here.
        super.exit();
        api.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                // 退出游戏
                if (gpExitResult.mResultCode == 1) {
                    reportPlayerInfo(103);
                    onExitConfirmed();
                }
            }
        });


    }

    @Override
    public void login() {
        super.login();
        // login reuses the SDK once it is initialized; otherwise it goes through initSdk, which
        // may init or defer.
        if (initialized) {
            // With immediate init, loginAfterInit uses the existing api. In deferred mode, a
            // silent init runs again and its observer then calls loginAfterInit.
            if( laterInitFlag.equals("0")) {
                loginAfterInit();
            }else {
                initSdk(true);  // 已经加载 则重新登录
            }
        } else {
            // Only a login that waits for init is repeated by onInitSuccess.
            loginWaitsForInit = true;
            // In deferred mode, this path reaches onInitSuccess without starting the SDK.
            initSdk();
        }
    }

    @Override
    public void upgradeRoleLevel(int levelAfterUpgrade) {
        super.upgradeRoleLevel(levelAfterUpgrade);
        // 角色升级
        reportPlayerInfo(101);
    }

    private void initSdk(final boolean silent) {
        // The flag becomes InitCallback.silent, which picks between onInitSuccess and
        // loginAfterInit after init.
        GPApiFactory.getGPApiForMarshmellow(getActivity(), new InitCallback(this, silent));
    }

    @Override
    public void switchAccount() {
        super.switchAccount();
        // The call is posted to the UI thread; this method does no relogin itself.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                api.logout();
            }
        });
    }

    /**
     * 账号变更后处理
     */
    final void onAccountChanged() {
        // With switching enabled, the wrapper logs out at once and calls login 2000 ms later on
        // the main thread.
        if( switchAccountEnabled.equals("1")){
            onLogout();
            // 要求用户重新登录
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }, 2000);
        }else {
            showRestartDialog();
        }
    }

    /**
     *  初始化完成后登录
     */
    final void loginAfterInit() {
        // The login screen opens 2000 ms after this call. On code 0, the uid and token are read
        // 1000 ms later and passed to onLogined, so success reaches the game about 3 seconds after
        // this call, plus the user's time on the login screen. Code 1 sends a login error, and any
        // other code is ignored.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                api.login(getActivity(), new IGPUserObsv() {
                    @Override
                    public void onFinish(GPUserResult result) {
                        switch (result.mErrCode) {
                            case 0: {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("uid", api.getLoginUin());
                                        params.put("token", api.getLoginToken());
                                        onLogined(params);
                                    }
                                }, 1000);
                                break;
                            }
                            case 1:{
                                 sendErrorEvent(PlatformError.loginError());
                            }
                                break;
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * Set only by InitCallback.onCallBack; null until the SDK hands it over.
     */
    IGPApi api;
    @Override
    protected void payWithChannel(OrderResponse order) {
        GPSDKGamePayment payment = new GPSDKGamePayment();
        // The item name and description share the product name, and the order number fills both
        // the serial number and the reserved field.
        payment.mItemName = payment.mPaymentDes = payProduct.productName;
        payment.mItemPrice = payProduct.productPrice;
        payment.mItemCount = payProduct.productCount;
        payment.mCurrentActivity = getActivity();
        payment.mSerialNumber = order.orderNo;
        payment.mItemId = payProduct.productId;
        payment.mReserved = order.orderNo;
        payment.mPlayerId = roleInfo.roleId;
        payment.mPlayerNickName = roleInfo.roleName;
        payment.mServerId = roleInfo.zoneId;
        payment.mServerName = roleInfo.zoneName;
        payment.mRate = payProduct.coinRate;
        api.buy(payment, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult payResult) {
                // Code 0 counts as paid, 4 as cancelled, and every other code as a failure.
                switch (payResult.mErrCode) {
                    case 0:
                        onPaySuccess();
                        break;
                    case 4:
                        sendResultEvent(PlatformError.payCancelled());
                        break;
                    default:
                        sendResultEvent(PlatformError.payFailed());
                        break;
                }
            }
        });

    }
}

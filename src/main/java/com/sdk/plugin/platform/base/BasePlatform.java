/*
 * Bridges a channel SDK to the platform plugin layer. init prepares the activity, splash, params,
 * debug flag and the subclass SDK, then stores device IDs, and that in turn triggers the "init"
 * analytics call whose reply sets network and policy flags. Login, role, pay and web-page calls
 * share cached session state (loginResponse, userInfo, roleInfo, payProduct), which onLoginSuccess
 * and setRoleInfo fill and resetState clears. Every outcome leaves as an integer event tag through
 * callback to the SIPlatformFinal module. Subclasses supply initSdk, showCertification and
 * payWithChannel, and report channel results back through the protected and final hooks.
 */
package com.sdk.plugin.platform.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.ActivityHolder;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.common.UrlParams;
import com.s.core.entity.AppConfig;
import com.s.core.entity.ResultInfo;
import com.s.core.entity.UpdateInfo;
import com.s.core.helper.IDListener;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.language.LanguageManager;
import com.sdk.core.module.ModuleRegistry;
import com.s.core.network.JsonResponse;
import com.s.core.network.RequestCacheManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.ui.CertificationListener;
import com.s.core.ui.SCertificationDialog;
import com.sdk.plugin.platform.entity.InitResponse;
import com.sdk.plugin.platform.entity.OrderResponse;
import com.sdk.plugin.platform.entity.PayProduct;
import com.sdk.plugin.platform.entity.PlatformError;
import com.sdk.plugin.platform.entity.RoleInfo;
import com.sdk.plugin.platform.entity.UserInfo;
import com.sdk.plugin.platform.entity.WxLoginResponse;
import com.sdk.plugin.platform.request.AnalyticsReporter;
import com.sdk.plugin.platform.request.ExtraRequest;
import com.sdk.plugin.platform.request.PayOrderHandler;
import com.sdk.plugin.platform.request.PlatformCallback;
import com.sdk.plugin.platform.request.PlatformListener;
import com.sdk.plugin.platform.request.RoleListener;
import com.sy.framework.SYSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePlatform extends PlatformPlugin implements PlatformListener, RoleListener, PlatformCallback {
    /**
     * Read from SDataCenter during init; when true, validation failures in setRoleInfo and openUrl
     * throw a RuntimeException instead of showing a toast.
     */
    protected boolean debugMode;

    public JSONObject platformParams;
    /**
     * initialized is set by onInitSuccess and cleared by onInitFailed; when loginWaitsForInit is
     * true, onInitSuccess calls login() right after reporting init.
     */
    protected boolean initStarted, initialized, loginWaitsForInit;
    /**
     * Allows one automatic login retry for error code 30000 in onLoginFailed; resetState sets it
     * back to false.
     */
    private boolean loginRetried;

    /**
     * Set by onLoginSuccess; queryAntiAddiction reads its antiAddiction, realNameStatus and
     * showCertification fields, and does nothing while it is null.
     */
    protected InitResponse loginResponse;
    protected UserInfo userInfo;

    protected RoleInfo roleInfo;
    protected PayProduct payProduct;

    /**
     * Bound to the looper of the thread that builds this object, so message 0 runs sendInitData on
     * that looper whatever thread the device-ID callback arrives on.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled; any other what value is ignored.
            if (msg.what == 0) {
                sendInitData();
            }
        }
    };

    @Override
    public void init(Activity activity) {
        super.init(activity);

        ActivityHolder.getInstance().setActivity(activity);

        // The splash is posted 1500 ms after init and hidden 2000 ms after that, so it is visible
        // from about 1.5 s to 3.5 s.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        }, 1500);

        // Loaded before initPlatform and initSdk run, so both hooks can read platformParams.
        platformParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());

        initPlatform();

        debugMode = SDataCenter.getInstance().isDebug();
        if (debugMode) {
            SUtils.showToast(getActivity(), "现在正在使用调试模式");
        }

        // Called after debugMode is set, so the subclass's channel init can already see the debug
        // flag.
        initSdk();

        SDevicesHelper deviceHelper = new SDevicesHelper(activity);
        // The IDs are written to SDataCenter before message 0 is posted, so they are stored before
        // sendInitData sends the "init" event.
        deviceHelper.getIDS(new IDListener() {
            @Override
            public void onResult(boolean isSupported, String oaid, String vaid, String aaid) {

                SDataCenter.getInstance().setOaid(oaid);
                SDataCenter.getInstance().setVaid(vaid);
                SDataCenter.getInstance().setAaid(aaid);

                mHandler.sendEmptyMessage(0);
            }
        });

        // The cache manager needs the activity before pending requests can be retried.
        RequestCacheManager.getInstance().init(getActivity());
        RequestCacheManager.getInstance().retryPendingRequests();
    }

    private void sendInitData() {
        SAnalytics.sendData(getActivity(), "init", null, new SAnalyticsListener() {

            @Override
            public void onSuccess(JsonResponse response) {
                // A failed reply or one without data returns early and leaves every flag as it
                // was.
                if (!response.isSuccess()) {
                    return;
                }
                JSONObject jsonParse = response.getData();

                if (jsonParse == null) {
                    return;
                }

                // Each flag is an int where only exactly 1 means true; a missing key defaults to
                // 0, and a value of 2 also counts as false.
                int needLogoutTag = jsonParse.optInt("clean_history_request", 0);
                boolean needLogout = needLogoutTag == 1;

                int networkReportTag = jsonParse.optInt("network_report_enable", 0);
                boolean networkReport = networkReportTag == 1;
                // Written on every successful reply, so a reply of 0 switches an earlier enabled
                // report off again.
                SDataCenter.getInstance().setNetReportEnabled(networkReport);

                int spareURLTag = jsonParse.optInt("use_spare_url", 0);
                boolean useSpareURL = spareURLTag == 1;
                SDataCenter.getInstance().setUseSpareURL(useSpareURL);

                if (needLogout) {
                    // 清除缓存的网络请求信息
                    SNetworkConfigHelper helper = SNetworkConfigHelper.getInstance(getActivity());
                    helper.clean();
                }

                // Reads back the flag set a few lines above, so reporting follows this reply.
                if (SDataCenter.getInstance().isNetReportEnabled()) { // 开启了網絡请求数据上报
                    String apiURL = SDataCenter.getInstance().getApiURL();
                    SYSDK.getInstance().reportNetworkData(apiURL);
                }

                String tos_url = jsonParse.optString("user_protocol_url", "");
                String privacy_url = jsonParse.optString("privacy_url", "");

                // Both URLs must be non-empty; if either is missing, no URL is stored and the
                // protocol-dialog flag is left untouched.
                if (tos_url.length() > 0 && privacy_url.length() > 0) {
                    SDataCenter.getInstance().setPolicyUrl(privacy_url);
                    SDataCenter.getInstance().setPrivacyUrl(tos_url);
                    SDataCenter.getInstance().setShowProtocolDialog(true);
                }
            }
        });
    }

    private void showSplash() {
        // A missing asset raises IOException, which is only logged; the null stream then ends the
        // method with no splash.
        InputStream is = null;
        try {
            is = getActivity().getAssets().open("SResources/splash.png");
        } catch (IOException e) {
            SLog.w("");
        }
        if (is == null) {
            return;
        }
        // The stream is closed right after decoding; if the image cannot be decoded the bitmap is
        // null and the view shows nothing.
        final Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            SLog.w("");
        }
        final ImageView splashView = new ImageView(getActivity());
        splashView.setImageBitmap(bitmap);
        // The window's layout attributes are used as layout params so the view overlays the
        // content, and FIT_XY stretches the image to fill it.
        getActivity().addContentView(splashView, getActivity().getWindow().getAttributes());
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The view is only set GONE after 2000 ms, not removed from the content.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                splashView.setVisibility(View.GONE);
            }
        }, 2 * 1000);
    }

    @Override
    public void upgradeRoleLevel(int level) {
        super.upgradeRoleLevel(level);
        // The cached level is updated first so buildExtraParams sends the new value, e.g.
        // upgradeRoleLevel(12) sends rolelevel "12".
        if (roleInfo != null) {
            roleInfo.roleLevel = level;
        }

        Map<String, String> extraParams = new HashMap<>();
        // The subclass hook gets null here because there is no raw role map; a null or empty
        // result adds nothing.
        Map<String, String> extra2 = getExtraParams(null);
        if (extra2 != null && extra2.size() > 0) {
            extraParams.putAll(extra2);
        }

        Map<String, String> params = buildExtraParams(extraParams);

        // The request is started by constructing the reporter, with this as listener so its answer
        // reaches onReportAnswer.
        new AnalyticsReporter(getActivity(), "gamelevelchange", params, this);
    }

    @Override
    public void changeRoleName(String roleName) {
        super.changeRoleName(roleName);
        // As in upgradeRoleLevel, the cached name changes before the params are built, so the
        // "rolenamechange" event carries the new name.
        if (roleInfo != null) {
            roleInfo.roleName = roleName;
        }

        Map<String, String> extraParams = new HashMap<>();
        Map<String, String> extra2 = getExtraParams(null);
        if (extra2 != null && extra2.size() > 0) {
            extraParams.putAll(extra2);
        }

        Map<String, String> params = buildExtraParams(extraParams);

        new AnalyticsReporter(getActivity(), "rolenamechange", params, this);
    }

    /**
     * Wraps the status as a string under "result" and sends tag 13, e.g. notifyResult(2) sends
     * {"result":"2"}.
     */
    protected final void notifyResult(int resultTag) {
        Map<String, String> propertys = new HashMap<>();
        propertys.put("result", resultTag + "");
        callback(13, propertys);
    }

    protected abstract void initSdk();

    /**
     * Default hook only logs the class name; it runs after platformParams is loaded and before
     * initSdk.
     */
    protected void initPlatform() {
        SLog.d(getClass().getName() + "->initPlatform");
    }

    @Override
    public void onError(ResultInfo error) {
        // Every error is forwarded as tag 8; code 30104 also starts the anti-addiction query.
        sendResultEvent(error);
        if (error.code == 30104) {
            queryAntiAddiction();
        }
    }

    /**
     * Clears initialized and sends tag 2 with the error's properties, or null when no error is
     * given.
     */
    public final void onInitFailed(ResultInfo error) {
        initialized = false;
        callback(2, error == null ? null : error.getPropertys());
    }

    @Override
    public void onUpdate(UpdateInfo updateInfo) {
        callback(12, updateInfo == null ? null : updateInfo.getPropertys());
    }

    @Override
    public final void onLoginFailed(ResultInfo error) {
        // Any code other than 30000 is reported at once as tag 4 with no retry.
        if (error.code != 30000) {
            callback(4, error == null ? null : error.getPropertys());
            return;
        }

        // The first 30000 failure calls login() again and marks the retry; a second one shows the
        // message and reports tag 4. The flag stays set until resetState.
        if (loginRetried) {

            SUtils.showToast(getActivity(), error.message);

            callback(4, error == null ? null : error.getPropertys());
        } else {
            login();
            loginRetried = true;
        }
    }

    @Override
    public final Map<String, String> getExtraInfo() {
        // Null until onLoginSuccess stores userInfo; setRoleInfo, pay and openUrl use a null
        // result as their not-logged-in check.
        if (userInfo != null) {
            return userInfo.getPropertys();
        }
        return null;
    }

    /**
     * The channel's login (uid, token) goes to the SDK's server to be checked.
     */
    protected final void onLogined(Map<String, Object> data) {
        // Null values are dropped and the others turned into strings with toString, e.g.
        // {"uid":123,"token":null} becomes {"uid":"123"}.
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue().toString());
            }
        }
        startExtraRequest(params);
    }

    protected final void startExtraRequest(Map<String, String> params) {
        // The request starts on construction and reports back through this object's listener
        // methods.
        new ExtraRequest(getActivity(), params, this);
    }

    /**
     * Shows a title-only dialog, then finishes the activity and ends the process 1000 ms later.
     */
    protected final void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("切换账号成功,请重新启动游戏");

        builder.show();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
                System.exit(0);
            }
        }, 1000);
    }

    /**
     * Clears only per-session state; platformParams and the init flags stay, so a later login
     * needs no new init.
     */
    protected void resetState() {
        loginResponse = null;
        userInfo = null;
        roleInfo = null;
        payProduct = null;
        loginRetried = false;
    }

    protected final void onLogout() {
        // State is cleared before tag 5 goes out, so a handler reacting to the logout sees no
        // stale user.
        resetState();
        callback(5, null);
    }

    @Override
    public final void onPayStarted() {
        notifyPayStarted();
    }

    protected final void onExitConfirmed() {
        callback(10, null);
    }

    /**
     * initialized is set before tag 1 is sent, and the deferred login runs only after that
     * callback.
     */
    public final void onInitSuccess() {
        initialized = true;

        callback(1, null);
        if (loginWaitsForInit) {
            login();
        }
    }

    protected final void onPaySuccess() {
        callback(7, null);
    }

    protected final void notifyPayStarted() {
        callback(9, null);
    }

    @Override
    protected void release() {
        // Besides the session state, platformParams is dropped; it is loaded again only by init.
        super.release();

        platformParams = null;
        resetState();
    }

    @Override
    public void setRoleInfo(Map<String, String> data) {
        super.setRoleInfo(data);
        // The role is cached before any check, so even invalid data replaces the earlier role for
        // later reports and URLs.
        roleInfo = new RoleInfo(data);

        String error = null;
        // Each failing check sets error; a later check overwrites an earlier one, but any single
        // failure is enough to act on.
        if (getExtraInfo() == null) {
            error = "";
        }
        if (data == null || roleInfo == null) {
            error = "";
        }
        if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
            error = "";
        }
        if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
            error = "";
        }
        if (roleInfo.roleLevel <= 0) {
            error = "";
        }
        if (roleInfo.roleVipLevel < 0) {
            error = "";
        }
        if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
            error = "";
        }
        if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
            error = "";
        }
        if (0 > roleInfo.balance) {
            error = "";
        }
        // isNewRole must be "0" or "1"; a missing key is flagged and read as 0, while a
        // non-numeric value such as "yes" makes parseInt throw NumberFormatException.
        String isNewRoleString = data.get("isNewRole");
        if (isNewRoleString == null) {
            error = "";
        }
        int isNewRole = isNewRoleString == null ? 0 : Integer.parseInt(isNewRoleString);
        if (isNewRole != 0 && 1 != isNewRole) {
            error = "";
        }
        // In debug mode the exception stops the report from being sent; otherwise a toast appears
        // and the "role" report still goes out.
        if (error != null) {
            if (debugMode) {
                throw new RuntimeException(error);
            } else {
                SUtils.showToast(getActivity(), error);
            }
        }

        Map<String, String> extraParams = new HashMap<>();
        if (roleInfo != null) {
            extraParams.put("level", "" + roleInfo.roleLevel);
            // isnew comes from the parsed RoleInfo, not the local isNewRole; subclass extras are
            // merged after these two keys, so a HashMap key from getExtraParams overwrites them.
            extraParams.put("isnew", roleInfo.isNewRole ? "1" : "0");

            Map<String, String> extra2 = getExtraParams(data);
            if (extra2 != null && extra2.size() > 0) {
                extraParams.putAll(extra2);
            }
        }
        // Role and user fields are added on top of these keys before the "role" event is sent.
        Map<String, String> params = buildExtraParams(extraParams);

        new AnalyticsReporter(getActivity(), "role", params, this);
    }

    /**
     * Empty hook for subclasses; onReportAnswer passes every reporter answer here with its event
     * name.
     */
    protected void handleReportAnswer(String eventName, WxLoginResponse response) {
    }

    protected final AppConfig getAppInfo() {
        return SDataCenter.getInstance().getAppInfo();
    }

    @Override
    public void queryAntiAddiction() {
        super.queryAntiAddiction();
        // Decision path: no login response does nothing; antiAddiction other than 1 reports 2; a
        // non-zero realNameStatus is reported as is; otherwise showCertification 1 uses the
        // built-in dialog and any other value defers to the subclass.
        if (loginResponse != null) {
            if (1 == loginResponse.antiAddiction) {
                if (loginResponse.realNameStatus != 0) {
                    notifyResult(loginResponse.realNameStatus);
                } else {
                    if (1 == loginResponse.showCertification) {
                        SCertificationDialog dialog = new SCertificationDialog(getActivity(), userInfo.userId, new CertificationListener() {
                            @Override
                            public void onResult(String message) {
                                // The dialog's message must be numeric; parseInt throws
                                // NumberFormatException otherwise.
                                notifyResult(Integer.parseInt(message));
                            }
                        });
                        dialog.showDialog();
                    } else {
                        showCertification();
                    }
                }
            } else {
                notifyResult(2);
            }
        }
    }

    /**
     * Subclass hook for the channel's own identity check, used when the login response neither has
     * a real-name status nor asks for the built-in dialog.
     */
    protected abstract void showCertification();

    @Override
    public void onLoginSuccess(InitResponse loginResponse) {
        // Both fields are stored before tag 3 is sent, so role, pay and anti-addiction calls made
        // from the callback see the logged-in user.
        this.loginResponse = loginResponse;
        this.userInfo = loginResponse.userInfo;

        Map<String, String> propertys = userInfo.getPropertys();
        propertys.put("isHoliday", "" + loginResponse.isHoliday);
        //游戏特殊字段
        if (loginResponse.sdkInfo != null && SDataCenter.getInstance().getAppInfo().shortName.equals("dalsp")) {
            propertys.put("extend", loginResponse.sdkInfo.toString());
        }
        callback(3, propertys);
    }

    @Override
    public final void pay(Map<String, String> data) {
        super.pay(data);
        // The product is cached before validation; any failure sends a pay-failed result as tag 8
        // and returns without creating an order.
        this.payProduct = new PayProduct(data);

        String error = null;
        if (data == null) {
            error = "";
        }
        if (getExtraInfo() == null) {
            error = "";
        }
        if (0 >= payProduct.productPrice) {
            error = "";
        }
        if (payProduct.productCount <= 0) {
            error = "";
        }
        if (payProduct.coinRate <= 0) {
            error = "";
        }
        if (roleInfo == null) {
            error = "";
        }
        if (error != null) {
            ResultInfo info = PlatformError.payFailedWithMessage(error);
            sendResultEvent(info);
            return;
        }
        // A missing id is built as shortName_type_total, e.g. shortName "game", type 0, integer
        // price 6 and count 2 give "game_0_12".
        String productId = payProduct.productId;
        if (productId == null || productId.length() <= 0) {
            payProduct.productId = getAppInfo().shortName + "_" + payProduct.productType + "_" + payProduct.productPrice * payProduct.productCount;
        }
        String name = payProduct.productName;
        if (name == null || name.length() <= 0) {
            // Type 0 names the coin amount, e.g. price 6, count 2, rate 10 and coin "gems" give
            // "120gems"; types 1 to 5 use the total and clear coinName; type 6 empties both; any
            // other type keeps the given name.
            switch (payProduct.productType) {
                case 0:
                    payProduct.productName = (payProduct.productPrice * payProduct.productCount * payProduct.coinRate) + payProduct.coinName;
                    break;
                case 1:
                    payProduct.productName = (payProduct.productPrice * payProduct.productCount) + "";
                    payProduct.coinName = "";
                    break;
                case 2:
                    payProduct.productName = (payProduct.productPrice * payProduct.productCount) + "";
                    payProduct.coinName = "";
                    break;
                case 3:
                    payProduct.productName = (payProduct.productPrice * payProduct.productCount) + "";
                    payProduct.coinName = "";
                    break;
                case 4:
                    payProduct.productName = (payProduct.productPrice * payProduct.productCount) + "";
                    payProduct.coinName = "";
                    break;
                case 5:
                    payProduct.productName = (payProduct.productPrice * payProduct.productCount) + "";
                    payProduct.coinName = "";
                    break;
                case 6:
                    payProduct.productName = "";
                    payProduct.coinName = "";
                    break;
            }
        }
        String desc = payProduct.productDesc;
        if (desc == null || desc.length() <= 0) {
            // The default description is the localized "buy" string followed by the product name
            // chosen above.
            payProduct.productDesc = LanguageManager.getInstance().getString("buy") + payProduct.productName;
        }
        Map<String, String> params = buildRoleParams();
        // Order creation starts on construction with the role and product params, with this object
        // as the callback.
        new PayOrderHandler(getActivity(), params, this);
    }

    /**
     * Builds the order params from the cached user, role and product; a non-empty zoneId on the
     * product takes the place of the role's zone.
     */
    protected Map<String, String> buildRoleParams() {
        UrlParams<String, String> params = new UrlParams<>();
        if (userInfo != null) {
            params.put("uid", userInfo.userId);
        }
        if (roleInfo != null) {
            String zoneId = payProduct.zoneId;
            if (zoneId == null || zoneId.length() <= 0) {
                zoneId = roleInfo.zoneId;
            }
            params.put("roleid", roleInfo.roleId);
            params.put("rolename", roleInfo.roleName);
            params.put("level", roleInfo.roleLevel + "");
            params.put("psid", zoneId);
            params.put("psname", roleInfo.zoneName);
        }
        if (payProduct != null) {
            // The amount is price times count, e.g. 6 and 2 give "12"; coinRate is not part of it.
            params.put("amount", (payProduct.productPrice * payProduct.productCount) + "");
            params.put("extinfo", payProduct.extendInfo);
            params.put("paytype", payProduct.productType + "");
            params.put("orderType", payProduct.orderType);
            params.put("", payProduct.productId);
            params.put("productId", payProduct.productId);
            params.put("productName", payProduct.productName);
            params.put("productDesc", payProduct.productDesc);
        }
        return params.getParams();
    }

    /**
     * Hook for extra report fields; it gets the raw role map from setRoleInfo and null from level
     * and name changes, and null or empty means no extras.
     */
    protected Map<String, String> getExtraParams(Map<String, String> data) {
        return null;
    }

    @Override
    public void onRoleLogoutDetail() {
        super.onRoleLogoutDetail();
        // Only the role name is URL-encoded; the other fields are joined into the query as they
        // are.
        String url = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/destory?" +
                "roleid=" + roleInfo.roleId + "" + roleInfo.zoneId +
                "&htuid=" + userInfo.userId +
                "&role_level=" + roleInfo.roleLevel +
                "&role_name=" + encodeUrl(roleInfo.roleName) +
                "&pfid=" + userInfo.platformId +
                "&token=" + userInfo.token;
        // The token is masked before logging; the URL opened keeps the real token.
        SLog.d("" + maskToken(url));
        openUrl(url, false);
    }

    /**
     * Checks login and role fields before opening the web view; debug mode throws, otherwise a
     * toast appears and nothing opens. locked is passed through to SUtils.openWebView.
     */
    private void openUrl(String url, boolean locked) {
        String error = null;
        if (getExtraInfo() == null) {
            error = "还未登录成功?";
        }
        if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
            error = "角色信息->角色ID为空";
        }
        if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
            error = "";
        }
        if (roleInfo.roleLevel <= 0) {
            error = "角色信息->角色等级小于或等于0";
        }
        if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
            error = "角色信息->区服ID为空";
        }
        if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
            error = "";
        }
        if (error != null) {
            if (debugMode) {
                throw new RuntimeException(error);
            } else {
                SUtils.showToast(getActivity(), error);
                return;
            }
        }
        SUtils.openWebView(getActivity(), url, locked);
    }

    private Map<String, String> buildExtraParams(Map<String, String> subParams) {
        // Starts from the caller's keys and then adds role and user fields, each only when that
        // object is cached.
        UrlParams<String, String> params = new UrlParams<>(subParams);
        if (roleInfo != null) {
            params.put("roleid", roleInfo.roleId);
            params.put("rolename", roleInfo.roleName);
            params.put("psid", roleInfo.zoneId);
            params.put("psname", roleInfo.zoneName);
            params.put("rolelevel", roleInfo.roleLevel + "");
            params.put("roleVipLevel", roleInfo.roleVipLevel + "");
            params.put("", roleInfo.extInfo);
        }
        if (userInfo != null) {
            params.put("uid", userInfo.userId);
            params.put("puid", userInfo.platformUserId);
        }
        return params.getParams();
    }

    @Override
    public Map<String, String> getUserInfo() {
        return null;
    }

    /**
     * Uses form encoding, so a space becomes "+", e.g. "Lv 9" becomes "Lv+9"; UTF-8 is always
     * supported in Java, so the catch only keeps the raw value as a fallback.
     */
    public static String encodeUrl(String value) {
        String encoded = value;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return encoded;
    }

    // Hides the token value of a url before it is logged
    private static String maskToken(String url) {
        // Replaces everything from "token=" up to the next '&' or the end, e.g.
        // "a=1&token=abc&b=2" becomes "a=1&token=***&b=2".
        return url.replaceAll("token=[^&]*", "token=***");
    }

    /**
     * Subclass hook that starts the channel's payment for an order the server created.
     */
    protected abstract void payWithChannel(OrderResponse order);

    @Override
    public final void handlePayResult(OrderResponse order) {
        // Web-pay orders open their URL directly, without the role checks in openUrl; every other
        // order goes to the channel.
        if (order.useWebPay) {
            SUtils.openWebView(getActivity(), order.webPayUrl);
        } else {
            payWithChannel(order);
        }
    }

    protected final void sendResultEvent(ResultInfo result) {
        // Tag 8 carries general results such as pay failures and errors from onError.
        callback(8, result == null ? null : result.getPropertys());
    }

    protected final void sendErrorEvent(ResultInfo error) {
        // Sends the same tag 4 that onLoginFailed uses.
        callback(4, error == null ? null : error.getPropertys());
    }

    @Override
    public void showDiscountGift(int acId) {
        super.showDiscountGift(acId);
        // The access token is URL-encoded here and acId ends the query; the page opens with locked
        // set to true.
        String url = SDataCenter.getInstance().getApiURL() + "" + getAppInfo().shortName + "?" +
                "roleid=" + this.roleInfo.roleId +
                "&psid=" + this.roleInfo.zoneId +
                "&uid=" + this.userInfo.userId +
                "&token=" + encodeUrl(this.userInfo.acToken) +
                "&acid=" + acId;
        SLog.d("" + maskToken(url));
        openUrl(url, true);
    }

    @Override
    public void showSuperStore(int type) {
        super.showSuperStore(type);

        // Types 0, 1, 2 and any other value except 7 all build the same URL with acid set to the
        // type and open it locked; type 7 opens nothing.
        if (type == 0) {
            String url = SDataCenter.getInstance().getApiURL() + "" + getAppInfo().shortName + "?" +
                    "roleid=" + this.roleInfo.roleId +
                    "&psid=" + this.roleInfo.zoneId +
                    "&uid=" + this.userInfo.userId +
                    "&token=" + encodeUrl(this.userInfo.acToken) +
                    "&acid=" + type;
            SLog.d("" + maskToken(url));
            openUrl(url, true);
        } else if (type == 7) {
            // type 7 opens nothing
        } else if (type == 1) {
            String url = SDataCenter.getInstance().getApiURL() + "" + getAppInfo().shortName + "?" +
                    "roleid=" + this.roleInfo.roleId +
                    "&psid=" + this.roleInfo.zoneId +
                    "&uid=" + this.userInfo.userId +
                    "&token=" + encodeUrl(this.userInfo.acToken) +
                    "&acid=" + type;
            SLog.d("" + maskToken(url));
            openUrl(url, true);
        } else if (type == 2) {   //单日充值兑换
            String url = SDataCenter.getInstance().getApiURL() + "" + getAppInfo().shortName + "?" +
                    "roleid=" + this.roleInfo.roleId +
                    "&psid=" + this.roleInfo.zoneId +
                    "&uid=" + this.userInfo.userId +
                    "&token=" + encodeUrl(this.userInfo.acToken) +
                    "&acid=" + type;
            SLog.d("单日充值兑换：" + maskToken(url));
            openUrl(url, true);
        } else {
            String url = SDataCenter.getInstance().getApiURL() + "" + getAppInfo().shortName + "?" +
                    "roleid=" + this.roleInfo.roleId +
                    "&psid=" + this.roleInfo.zoneId +
                    "&uid=" + this.userInfo.userId +
                    "&token=" + encodeUrl(this.userInfo.acToken) +
                    "&acid=" + type;
            SLog.d("" + maskToken(url));
            openUrl(url, true);
        }
    }

    @Override
    public final void onReportAnswer(String eventName, WxLoginResponse response) {
        // Final, so subclasses react to reporter answers only through handleReportAnswer.
        handleReportAnswer(eventName, response);
    }

    private void callback(int eventTag, Map<String, String> extra) {
        // The SIPlatformFinal module is looked up in the registry on every call, and all event
        // tags from this class leave through it.
        SIPlatformFinal platform = ModuleRegistry.getInstance().findByType(SIPlatformFinal.class);
        platform._callback(eventTag, extra);
    }

}

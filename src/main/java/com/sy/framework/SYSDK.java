/*
 * Process-wide entry point that stores app configuration in SDataCenter, binds the current
 * Activity, and runs protocol consent as well as network and client error reporting. getInstance
 * builds one instance lazily; that first call loads plugins and calls getInstance on the platform
 * and share classes. init must run before the reporting methods, because they read the Context it
 * stores, and release clears the held Activity and the plugins. Protocol consent is kept as an int
 * flag in the private preferences file s_sdk_data, and refusing it exits the process.
 */
package com.sy.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.ActivityHolder;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.common.VersionInfo;
import com.s.core.entity.AppConfig;
import com.s.core.entity.NetworkReport;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.plugin.PluginManager;
import com.s.core.ui.ChoiceCallback;
import com.s.core.ui.SProtocolDialog;
import com.s.core.ui.SProtocolDialogNew;
import com.s.netease.LDNetDiagnoService.b;
import com.s.netease.LDNetDiagnoService.c;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.List;
import java.util.Map;

public final class SYSDK {
    public static final int NETWORK_REQUEST_SUCCESS = 0;
    public static final int NETWORK_REQUEST_TIMEOUT = -1;

    public static final int NETWORK_INFO_GET_SUCCESS = 1;
    public static final int NETWORK_INFO_GET_FAILURE = 2;

    /**
     * Set only by init; the reporting methods use it, and the protocol dialogs fall back to it, so
     * all of them need init first.
     */
    private Context context;

    private static SYSDK sInstance;

    /**
     * Loading plugins here means they exist before init attaches an Activity to them.
     */
    private SYSDK() {
        PluginManager.getInstance().loadPlugins();
        SYSDKPlatform.getInstance();
        SYSDKShare.getInstance();
    }

    /**
     * The first call runs the constructor, which loads plugins; later calls return the same
     * object.
     */
    public final static SYSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDK();
        }
        return sInstance;
    }

    /**
     * 获取当前 SYSDK 版本
     *
     * @return SYSDK 版本
     */
    public final String getSDKVersion() {
        return VersionInfo.getSdkVersion();
    }

    public final void init(Activity activity, Map<String, String> params) {
        // The context is stored before the null check, so even a call that throws replaces the
        // previous context.
        this.context = activity;
        if (params == null)
            throw new RuntimeException("初始化参数为空");

        // Unlike the SPermission constructor, this replaces any Activity already held.
        ActivityHolder.getInstance().setActivity(activity);

        SDataCenter.getInstance().setAppInfo(new AppConfig(params));
        PluginManager.getInstance().attachActivity(activity);
    }

    public final void release() {
        ActivityHolder.getInstance().clearActivity();
        PluginManager.getInstance().releaseAll();
    }

    public final void setDebug(boolean isDebug) {
        SDataCenter.getInstance().setDebug(isDebug);
    }

    public void setOverseas(boolean isOverseas) {
        SDataCenter.getInstance().setOverseas(isOverseas);
    }

    public void setApiURL(String apiUrl) {
        SDataCenter.getInstance().setApiURL(apiUrl);
    }

    public void setSpareURLs(String[] spareURLs) {
        SDataCenter.getInstance().setSpareURLs(spareURLs);
    }

    /**
     * Both URLs must be non-empty for either protocol dialog to show; otherwise that dialog method
     * returns without calling its listener.
     */
    public void setProtocols(String privacyUrl, String policyUrl) {
        SDataCenter.getInstance().setPrivacyUrl(privacyUrl);
        SDataCenter.getInstance().setPolicyUrl(policyUrl);
    }

    /**
     * 设置实名认证界面的主色调
     */
    @Deprecated
    public final void setCertificateColor(int color) {
        // The colour also becomes the main dialog colour, so callers of this deprecated setter
        // need not call setDialogMainColor as well.
        SDataCenter.getInstance().setCertificationColor(color);
        setDialogMainColor(color);
    }

    /**
     *  设置弹窗类的主色调
     */
    public final void setDialogMainColor(int color){
        SDataCenter.getInstance().setDialogMainColor(color);
    }

    /**
     * 获取网络环境信息并上报
     */
    private void getNetworkInfoAndReport(final String hostUrl) {
        if (TextUtils.isEmpty(hostUrl))
            return;
        try {
            c netDiagnoService = new c(context, SUtils.formatHost(hostUrl), new b() {
                @Override
                public void OnNetDiagnoFinished(NetworkReport report) {
                    // A report without a host name is not stored, but the rows already stored are
                    // still reported below.
                    if (!TextUtils.isEmpty(report.hostName)) {
                        SNetworkConfigHelper.getInstance(context).update(report);
                    }
                    if (hostUrl != null) {
                        List<String> content = SNetworkConfigHelper.getInstance(context).query();
                        if (content != null && content.size() > 0) {
                            for (String data : content) {
                                NetworkReport np = new NetworkReport(data);
                                if (hostUrl.contains(np.hostName)) {
                                    SAnalytics.sendReportData(context, np);
                                }
                            }
                        }
                    }
                }

                @Override
                public void OnNetDiagnoUpdated(String log) {
                }
            });
            netDiagnoService.b(false);
            netDiagnoService.b(new String[0]);
        } catch (Exception e) {
            SLog.e("LDNetDiagnoService调用出错");
            e.printStackTrace();
        }
    }

    /**
     * For example, with cached rows [A, B] a gameLuaError with result B sends A and B, while
     * result C sends A, B and C; other event names only resend the cached rows and never send
     * result.
     */
    public void reportClientEvent(String event, String result) {
        try {
            List<String> content = SLuaErrorDataHelper.getInstance(context).query();
            // 重发本地缓存的错误数据，新错误不在缓存中时单独上报
            boolean isRepeatData = false;
            if (content != null && content.size() > 0) {
                for (String data : content) {
                    // A null event throws NullPointerException here or at the check below; the
                    // catch absorbs it, and nothing further is sent.
                    if (event.equals("gameLuaError") && data.equals(result)) {
                        isRepeatData = true;
                    }
                    // Every cached row is sent whether or not it matches, and this method only
                    // reads the cache.
                    SAnalytics.sendLuaErrorData(context, data);
                }
            }
            if (event.equals("gameLuaError") && !isRepeatData) {
                SAnalytics.sendLuaErrorData(context, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for a non-empty host and when SDataCenter enables network reporting. It first
     * sends the stored reports for that host, then starts a fresh diagnosis whose callback stores
     * and reports again.
     */
    public void reportNetworkData(final String hostUrl) {
        if (!TextUtils.isEmpty(hostUrl)) {
            if (SDataCenter.getInstance().isNetReportEnabled()) {
                try {
                    List<String> content = SNetworkConfigHelper.getInstance(context).query();
                    if (content != null && !content.isEmpty()) {
                        for (String data : content) {
                            NetworkReport np = new NetworkReport(data);
                            if (hostUrl.contains(np.hostName)) {
                                SAnalytics.sendReportData(context, np);
                            }
                        }
                    }
                } catch (Exception e) {
                    SLog.e("SNetworkDBHelper调用出错");
                    e.printStackTrace();
                }
                getNetworkInfoAndReport(hostUrl);
            }
        }
    }

    /**
     * 获取保存在本地的协议确认信息
     */
    private boolean isAgreedProtocols(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
            return 1 == preferences.getInt("is_agreed", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 协议显示
     */
    public void showProtocolDialog(final Context context, final SProtocolListener listener) {
        // A null context falls back to the one from init; if both are null, isAgreedProtocols
        // catches the failure and returns false.
        final Context dialogContext = context != null ? context : this.context;
        if (!isAgreedProtocols(dialogContext)) {
            if (TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl()) || TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl()))
                return;

            new SProtocolDialog(dialogContext, SDataCenter.getInstance().getPrivacyUrl(), SDataCenter.getInstance().getPolicyUrl(), new ChoiceCallback() {
                @Override
                public void onChoice(boolean isConfirmed) {
                    if (isConfirmed) {
                        SLog.i("同意协议");
                        try {
                            // commit writes synchronously, so the flag is saved before onAccepted
                            // runs; a write failure is only logged, and onAccepted is still
                            // called.
                            SharedPreferences preferences = dialogContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("is_agreed", 1);
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (listener != null) {
                            listener.onAccepted();
                        }
                    } else {
                        SLog.i("拒绝协议");
                        // Refusing ends the process at once, and the listener hears nothing.
                        System.exit(0);
                    }
                }
            }).showDialog();
        } else {
            // With consent already stored, no dialog is shown and the listener is called straight
            // away.
            SLog.i("agreed");

            if (listener != null) {
                listener.onAccepted();
            }
        }
    }

    /**
     * 协议显示
     */
    public void showProtocolDialogNew(final Context context, final SProtocolListener listener) {
        // Same flow as showProtocolDialog and the same s_sdk_data consent flag, but the dialog
        // also gets the child privacy and third-party share list URLs, which need not be set for
        // it to show.
        final Context dialogContext = context != null ? context : this.context;
        if (!isAgreedProtocols(dialogContext)) {
            if (TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl()) || TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl()))
                return;

            new SProtocolDialogNew(dialogContext, SDataCenter.getInstance().getPrivacyUrl(), SDataCenter.getInstance().getPolicyUrl() , SDataCenter.getInstance().getChildPrivacyUrl(), SDataCenter.getInstance().getThirdShareListUrl(),new ChoiceCallback() {
                @Override
                public void onChoice(boolean isConfirmed) {
                    if (isConfirmed) {
                        SLog.i("同意协议");
                        try {
                            SharedPreferences preferences = dialogContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("is_agreed", 1);
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (listener != null) {
                            listener.onAccepted();
                        }
                    } else {
                        SLog.i("拒绝协议");
                        System.exit(0);
                    }
                }
            }).showDialog();
        } else {
            SLog.i("agreed");
            if (listener != null) {
                listener.onAccepted();
            }
        }
    }
}

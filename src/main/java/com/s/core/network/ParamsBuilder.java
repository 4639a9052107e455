/*
 * Collects HTTP request parameters in one mutable map and, through chained calls, adds package,
 * device, plugin-session and timestamp fields, then an MD5 signature. The map starts from the
 * caller's initial parameters, and later puts overwrite earlier ones with the same key. Call
 * sign() after every field that should be signed has been added, because it hashes the map as it
 * stands at that moment. build() returns a copy, so the builder can keep changing without touching
 * maps it has already handed out.
 */
package com.s.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.s.core.common.CoreInfo;
import com.s.core.common.SDataCenter;
import com.s.core.common.SUtils;
import com.s.core.common.UrlParams;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数构建器
 * 提供链式的参数构建方式，支持签名等操作
 */
public class ParamsBuilder {

    /**
     * Keys are parameter names; each add method overwrites values already present under the same
     * key.
     */
    private final Map<String, String> params;
    /**
     * Holding the application context rather than the passed one keeps the builder from retaining
     * an Activity.
     */
    private final Context appContext;
    /**
     * Set only by addTimestamp(); sign() hashes this exact value together with the app key.
     */
    private String timestamp;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param initialParams 初始参数（可为null）
     */
    public ParamsBuilder(Context context, Map<String, String> initialParams) {
        if (context == null) {
            throw new IllegalArgumentException("Context不能为null");
        }

        this.appContext = context.getApplicationContext();
        this.params = new HashMap<>();

        // 合并初始参数
        if (initialParams != null) {
            // The initial map is copied, so the caller's map is never written to by later puts.
            params.putAll(initialParams);
        }
    }

    /**
     * 添加包信息通用参数
     *
     * @return 当前构建器（支持链式调用）
     */
    public ParamsBuilder addPackageInfo() {

        SPackageInfoHelper helper = new SPackageInfoHelper(appContext);
        params.put("vcode", String.valueOf(helper.getVersionCode()));
        params.put("vname", helper.getVersionName());
        params.put("app_identifier", helper.getPackageName());
        params.put("app_name", helper.getAppName());
        params.put("chid", helper.attainChannelFromMETAINF());

        return this;
    }

    /**
     * 添加插件通用参数
     *
     * @return 当前构建器（支持链式调用）
     */
    public ParamsBuilder addPluginInfo() {

        // When no platform plugin is registered, none of the session or user fields are added.
        PlatformPlugin platform = (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);
        if (platform != null) {
            params.put("vcc", platform.getSessionId());
            params.put("vhc", CoreInfo.getVhc());

            Map<String, String> userInfo = platform.getUserInfo();
            if (userInfo != null && !userInfo.isEmpty()) {
                // User-info entries go in last, so any of their keys replace values set earlier,
                // including vcc and vhc.
                params.putAll(userInfo);
            }
        }
        return this;
    }

    /**
     * 添加设备信息通用参数
     *
     * @return 当前构建器（支持链式调用）
     */
    public ParamsBuilder addDeviceInfo() {
        SDevicesHelper helper = new SDevicesHelper(appContext);

        // 设备基础信息
        params.put("udid", helper.getGuid()); // 设备ID

        String oaid = "";

        // OAID is queried only inside mainland mode on API 28 or newer; overseas builds always
        // fall through to the device GUID below.
        if (!SDataCenter.getInstance().isOverseas() && Build.VERSION.SDK_INT >= 28) {
            oaid = helper.getOAID();
        }

        // OAID不可用时使用设备ID代替
        if (TextUtils.isEmpty(oaid) || "00000000-0000-0000-0000-000000000000".equals(oaid)) {
            oaid = helper.getGuid();
        }

        params.put("imei", oaid);

        String aaid = helper.getAAID();
        // aaid and vaid are omitted entirely when empty, rather than sent as blank strings.
        if (!TextUtils.isEmpty(aaid)) {
            params.put("aaid", aaid);
        }

        String vaid = helper.getVAID();
        if (!TextUtils.isEmpty(vaid)) {
            params.put("vaid", vaid);
        }

        params.put("device", Build.MODEL); // 设备型号

        // 系统信息
        params.put("os_platform", CoreInfo.getOsPlatform()); // 系统类型
        params.put("os_vname", Build.VERSION.RELEASE); // 系统版本名称
        params.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT)); // 系统版本号

        // 硬件信息
        params.put("resolution", helper.getScreenResolution("*")); // 分辨率

        // 网络信息
        params.put("net_env", helper.getNetworkType()); // 网络环境

        params.put("os_brand", Build.BRAND); // 系统品牌
        params.put("debug", SDataCenter.getInstance().isDebug() ? "1" : "0"); // 是否为调试模式

        params.put("lang", SDataCenter.getInstance().getLanguageString()); // 手机语言
        return this;
    }

    /**
     * 添加通用参数（包含设备信息、用户信息等）
     *
     * @return 当前构建器（支持链式调用）
     */
    public ParamsBuilder addCommonParams() {
        // Plugin info comes after device info, so user-info keys can override device keys, and the
        // timestamp is taken last.
        addPackageInfo();
        addDeviceInfo();
        addPluginInfo();
        addTimestamp();

        return this;
    }

    /**
     * Signs the current map: stoken = MD5(sorted query string + MD5(appKey + timestamp)); with no
     * app info, the inner hash uses an empty key. A timestamp is created first if none exists.
     */
    public ParamsBuilder sign() {

        if (timestamp == null) {
            addTimestamp();
        }

        // 计算签名
        UrlParams<String, String> signatureParams = new UrlParams<>(new TreeMap<>(params));
        String appKey = SDataCenter.getInstance().getAppInfo() != null ? SDataCenter.getInstance().getAppInfo().appKey : "";
        String signature = SUtils.getMD5(signatureParams.toQueryString() + SUtils.getMD5(appKey + timestamp));
        // Calling sign() twice would put the earlier stoken and channel into the second hash.
        params.put("stoken", signature);

        // The channel is added after hashing, so it is not covered by the signature unless it was
        // already in the map beforehand.
        addChannel();
        return this;
    }

    /**
     * 添加子渠道
     *
     * @return 当前构建器（支持链式调用）
     */
    public ParamsBuilder addChannel() {
        params.put("channel", SDataCenter.getInstance().getSonChannel());
        return this;
    }

    /**
     * 添加当前时间戳
     *
     * @return 当前构建器（支持链式调用）
     */
    public ParamsBuilder addTimestamp() {
        // Milliseconds since the epoch; calling this again after sign() changes stime, and the
        // stoken no longer matches it.
        timestamp = String.valueOf(System.currentTimeMillis());
        params.put("stime", timestamp);
        return this;
    }

    /**
     * 构建参数Map
     *
     * @return 构建好的参数Map
     */
    public Map<String, String> build() {
        // A fresh HashMap each call; later builder changes do not affect earlier results.
        return new HashMap<>(params);
    }

    @Override
    public String toString() {
        // Shows only the parameter count and timestamp, never parameter values.
        return "YGParamsBuilder{" +
                "paramsCount=" + params.size() +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}

/*
 * Keeps the SDK's settings in one lazily made singleton: app config, debug and overseas flags, the
 * API URL with its spare URLs, legal page URLs, UI colours, device ids and feature switches. Most
 * members are plain getters and setters over unsynchronized fields. getApiURL chooses between the
 * main URL and a spare one. getSonChannel and getPlatformSDKParams read the APK and its assets on
 * every call instead of caching.
 */
package com.s.core.common;

import android.app.Activity;
import android.content.Context;

import com.s.core.entity.AppConfig;
import com.s.core.helper.SPackageInfoHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Process-wide holder of the SDK's settings.
 */
public final class SDataCenter {

    /**
     * Asset holding the channel SDK's settings (app_id, client_key, channelKey, is_switch_account,
     * is_later_init).
     */
    private static final String PLATFORM_PARAMS_FILE = "SResources/platform_config.json";

    /**
     * volatile so that the double-checked lock in getInstance cannot hand out a partly built
     * object.
     */
    private static volatile SDataCenter instance;

    private AppConfig appInfo;
    private boolean debug;
    private boolean overseas;
    private String apiURL;
    /**
     * Only the first element is read, in getApiURL.
     */
    private String[] spareURLs;
    /**
     * Switches getApiURL to spareURLs[0]; it has no effect while no spare URLs are set.
     */
    private boolean useSpareURL;
    private String privacyUrl;
    private String policyUrl;
    private String childPrivacyUrl;
    private String thirdShareListUrl;
    private int certificationColor;
    private int dialogMainColor;
    private String oaid;
    private String vaid;
    private String aaid;
    private boolean netReportEnabled;
    private boolean showProtocolDialog;
    private boolean screenShotEnabled;

    private SDataCenter() {
    }

    /**
     * The unlocked first check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads from each making one.
     */
    public static SDataCenter getInstance() {
        if (instance == null) {
            synchronized (SDataCenter.class) {
                if (instance == null) {
                    instance = new SDataCenter();
                }
            }
        }
        return instance;
    }

    public AppConfig getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppConfig appInfo) {
        this.appInfo = appInfo;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    /**
     * While the spare URL is in use and spare URLs are set, the first spare URL stands for the
     * API URL.
     */
    public String getApiURL() {
        // Example: with apiURL "a", spareURLs {"b","c"} and useSpareURL true, the result is "b";
        // with an empty array it falls back to "a".
        if (useSpareURL && spareURLs != null && spareURLs.length > 0) {
            return spareURLs[0];
        }
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public void setSpareURLs(String[] spareURLs) {
        this.spareURLs = spareURLs;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        this.useSpareURL = useSpareURL;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getChildPrivacyUrl() {
        return childPrivacyUrl;
    }

    public void setChildPrivacyUrl(String childPrivacyUrl) {
        this.childPrivacyUrl = childPrivacyUrl;
    }

    public String getThirdShareListUrl() {
        return thirdShareListUrl;
    }

    public void setThirdShareListUrl(String thirdShareListUrl) {
        this.thirdShareListUrl = thirdShareListUrl;
    }

    public void setCertificationColor(int certificationColor) {
        this.certificationColor = certificationColor;
    }

    public int getDialogMainColor() {
        return dialogMainColor;
    }

    public void setDialogMainColor(int dialogMainColor) {
        this.dialogMainColor = dialogMainColor;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public boolean isNetReportEnabled() {
        return netReportEnabled;
    }

    public void setNetReportEnabled(boolean netReportEnabled) {
        this.netReportEnabled = netReportEnabled;
    }

    public void setShowProtocolDialog(boolean showProtocolDialog) {
        this.showProtocolDialog = showProtocolDialog;
    }

    public void setScreenShotEnabled(boolean screenShotEnabled) {
        this.screenShotEnabled = screenShotEnabled;
    }

    /**
     * The sub-channel written into the APK's META-INF, or "" when there is none.
     */
    public String getSonChannel() {
        // The APK is reached through the Activity held by ActivityHolder; until an Activity is
        // held this returns "" without looking.
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            return "";
        }
        // Opens the APK and scans its zip entries on every call.
        return new SPackageInfoHelper(activity).attainChannelFromMETAINF();
    }

    public String getLanguageString() {
        // Gives a BCP 47 tag of the default locale, such as "en-US".
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * The channel SDK's settings; an empty object when the asset is missing or unreadable.
     */
    public JSONObject getPlatformSDKParams(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(PLATFORM_PARAMS_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are collected in full before decoding, so a multi-byte UTF-8 character
            // split across two buffer reads still decodes correctly.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            SLog.w("渠道参数文件读取失败: " + PLATFORM_PARAMS_FILE);
            return new JSONObject();
        } finally {
            // The stream is closed in finally whether parsing succeeded or not; a failure to close
            // is ignored because the result is already decided.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

/*
 * Parses the server's init reply into public fields, reading the top-level result, message and
 * data title first and then, only for result codes 0, 30002 and 40000, the body and data objects
 * from the JsonResponse parent. The body supplies anti-addiction and real-name flags, the
 * screenshot switch, the logged-in UserInfo, the sdk extension object and an optional
 * ActivateInfo. Code 30002 adds an UpdateInfo built from data, and code 40000 adds a PopoutInfo.
 * Each nested object is built in its own try block, so a missing required key leaves just that
 * object null. Constructing an instance also changes the global screenshot setting and posts a
 * notification.
 */
package com.sdk.plugin.platform.entity;

import com.s.core.common.SDataCenter;
import com.s.core.entity.UpdateInfo;
import com.s.core.language.LanguageManager;
import com.s.core.network.JsonResponse;
import com.s.core.notification.SNotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : Init Response
 */
public final class InitResponse extends JsonResponse {

    public boolean isSuccess;

    public boolean isUpdateBySelf;

    public int resultCode;

    public int openType;

    public String message;

    public String title = LanguageManager.getInstance().getString("hint");

    /**
     * Extend Info
     */
    public JSONObject sdkInfo;

    public UpdateInfo updateInfo;

    public PopoutInfo popoutInfo;

    public UserInfo userInfo;

    public ActivateInfo activateInfo;

    public int antiAddiction;

    public int showCertification = 0;

    /**
     * Stays 2 only when the body block is skipped; a parsed body without real_name_status sets it
     * to 0.
     */
    public int realNameStatus = 2;

    public int isHoliday = 0;

    /**
     * 构造函数
     *
     * @param response 服务器返回值
     */
    public InitResponse(String response) {
        super(response);
        isSuccess = isSuccess();
        resultCode = getResultCode();
        message = getMessage();
        JSONObject data = getDataObject();
        JSONObject body = getBodyObject();
        if (null != data) {
            // A data title replaces the localized "hint" default the field already holds; without
            // data the default stays.
            this.title = data.optString("title", LanguageManager.getInstance().getString("hint"));
        }

        if (0 == resultCode || 30002 == resultCode ||
                40000 == resultCode) {
            if (null != body) {
                this.antiAddiction = body.optInt("anti_addiction", 0);
                this.showCertification = body.optInt("show_certification", 0);
                this.realNameStatus = body.optInt("real_name_status", 0);
                this.isHoliday = body.optInt("is_holiday", 0);
                // Only the integer 1 enables screenshots; the notification below carries the raw
                // integer, not this boolean.
                boolean isScreenShot = 1 == body.optInt("screen_shot_enable", 0);
                SDataCenter.getInstance().setScreenShotEnabled(isScreenShot);
                SNotificationCenter.getInstance().post("SCREEN_SHOT_NOTIFICATION", body.optInt("screen_shot_enable", 0));
                try {
                    // uid, puid, pfid and token are read with get* and throw when absent, so any
                    // one of them missing leaves this.userInfo null. The other keys fall back to
                    // defaults: groupid to -1, and mdid and jwt to null, which
                    // UserInfo.getPropertys then omits.
                    UserInfo userInfo = new UserInfo();
                    userInfo.userId = body.getString("uid");
                    userInfo.platformUserId = body.getString("puid");
                    userInfo.platformId = body.getInt("pfid");
                    userInfo.token = body.getString("token");
                    userInfo.appId = body.optInt("appid", 0);
                    userInfo.extend = body.optJSONObject("custom");
                    userInfo.groupId = body.optInt("groupid", -1);
                    userInfo.mdid = body.optString("mdid", null);
                    userInfo.jwt = body.optString("jwt", null);
                    userInfo.isNewUser = body.optInt("is_new_user", 0);
                    userInfo.acToken = body.optString("ac_token", "");
                    this.userInfo = userInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (body.has("sdk")) {
                    // optJSONObject yields null when "sdk" is present but is not an object.
                    sdkInfo = body.optJSONObject("sdk");
                }

                if (body.has("activate")) {
                    try {
                        // A value that is not an object throws JSONException, leaving activateInfo null.
                        JSONObject activate = body.getJSONObject("activate");
                        ActivateInfo activateInfo = new ActivateInfo();
                        // status, title and message are required; the ok and cancel labels and the
                        // url fall back to defaults.
                        activateInfo.status = activate.getInt("status");
                        activateInfo.title = activate.getString("title");
                        activateInfo.message = activate.getString("message");
                        activateInfo.okButtonText = activate.optString("ok_btn_text", "OK");
                        activateInfo.cancelButtonText = activate.optString("cancel_btn_text", "Cancel");
                        activateInfo.url = activate.optString("url", "");
                        this.activateInfo = activateInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            // Without a data object, updateInfo and popoutInfo stay null.
            if (30002 == resultCode && null != data) {
                try {
                    // These two fields are set before the UpdateInfo keys are read, so a missing
                    // vcode, vname, updateurl or isforce keeps them while updateInfo stays null.
                    isUpdateBySelf = 1 == data.getInt("is_update_by_self");
                    openType = data.getInt("open_type");
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.versionCode = data.getInt("vcode");
                    updateInfo.versionName = data.getString("vname");
                    updateInfo.title = data.optString("title", "Update");
                    // The top-level message doubles as the update notes, with "|" as the line
                    // separator: "Fixes|New maps" becomes two lines.
                    updateInfo.content = null == message ? "" : message.replace("|", "\n");
                    updateInfo.url = data.getString("updateurl");
                    updateInfo.isForce = 1 == data.getInt("isforce");
                    this.updateInfo = updateInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (40000 == resultCode && null != data) {
                try {
                    PopoutInfo popoutInfo = new PopoutInfo();
                    // A popout_type of 1 means popout; popout_type, cancel_act and dl_url are all
                    // required.
                    popoutInfo.isPopout = 1 == data.getInt("popout_type");
                    popoutInfo.cancelAct = data.getInt("cancel_act");
                    popoutInfo.downloadUrl = data.getString("dl_url");
                    this.popoutInfo = popoutInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Activation prompt read from the body's "activate" object, holding the dialog text, button
     * labels and link.
     */
    public final class ActivateInfo {
        public int status;
        public String title;
        public String message;
        public String okButtonText;
        public String cancelButtonText;
        public String url;
    }
}

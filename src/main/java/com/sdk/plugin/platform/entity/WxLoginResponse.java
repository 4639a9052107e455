/*
 * Parses a login reply, keeping the body's sdk object only when the result code is 0 and a body
 * exists.
 */
package com.sdk.plugin.platform.entity;

import com.s.core.network.JsonResponse;

import org.json.JSONObject;

public class WxLoginResponse extends JsonResponse {

    public JSONObject sdkInfo;

    public WxLoginResponse(String response) {
        super(response);
        JSONObject body = getBodyObject();
        if (0 == getResultCode() && null != body) {
            body.optString("wx_uid", "");
            if (body.has("sdk")){
                // Null when "sdk" holds something other than an object.
                sdkInfo = body.optJSONObject("sdk");
                if (null != sdkInfo){
                    sdkInfo.optString("sign", "");
                }
            }
        }
    }

}

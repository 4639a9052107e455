/*
 * Parses the order-creation reply. The data title is read whenever data exists, and only result
 * code 0 with a body fills the order number, the free-pay fields and the web-pay settings from the
 * body's sdk object.
 */
package com.sdk.plugin.platform.entity;

import com.s.core.network.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : Order Response
 */
public final class OrderResponse extends JsonResponse {

    public boolean isSuccess;

    public int resultCode;

    public String message;

    public String title;

    public String orderNo;

    /**
     * Extend Info
     */
    public JSONObject sdkInfo;

    public boolean useWebPay;

    public String webPayUrl;

    public Boolean isFreePay;

    public String freePayCount;


    /**
     * 构造函数
     *
     * @param response 服务器返回值
     */
    public OrderResponse(String response) {
        super(response);
        isSuccess = isSuccess();
        resultCode = getResultCode();
        message = getMessage();
        JSONObject data = getDataObject();
        JSONObject body = getBodyObject();

        if (null != data) {
            try {
                // Stays null without a data object; it becomes an empty string when data lacks a
                // title.
                title = data.optString("title", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (0 == resultCode) {
            if (null != body) {
                try {
                    // orderno is the only required key. When it is missing, the exception skips
                    // the lines below, leaving isFreePay and freePayCount null.
                    orderNo = body.getString("orderno");
                    body.optString("sid", "");
                    // Compared as text, so only a value reading "1" makes this true.
                    isFreePay = body.optString("isFreePay", "0").equals("1");
                    freePayCount = body.optString("freePayCount", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (body.has("sdk")) {
                    sdkInfo = body.optJSONObject("sdk");
                    if (null != sdkInfo) {
                        sdkInfo.optString("code", "");
                        webPayUrl = sdkInfo.optString("web_pay_url", "");
                        // Web pay needs use_web_pay equal to 1; the URL defaults to an empty
                        // string.
                        useWebPay = 1 == sdkInfo.optInt("use_web_pay", 0) && null != webPayUrl;
                    }
                }
            }
        }
    }
}

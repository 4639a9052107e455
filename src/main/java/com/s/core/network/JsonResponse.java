package com.s.core.network;

import org.json.JSONObject;

/**
 * A server answer: {"code": int, "msg": "...", "data": {...}, "body": {...}}. Code 0 is success;
 * a text that is not JSON is a failure.
 */
public class JsonResponse {

    public static final int CODE_INVALID_RESPONSE = -2;

    private JSONObject json;
    /**
     * Stays -2 when the text does not parse.
     */
    private int resultCode = CODE_INVALID_RESPONSE;
    private String message;

    public JsonResponse(String response) {
        try {
            json = new JSONObject(response);
            // JSON without a "code" counts as invalid, never as success.
            resultCode = json.optInt("code", CODE_INVALID_RESPONSE);
            message = json.optString("msg", "");
        } catch (Exception e) {
            json = null;
            // Keeps the raw text, so the failure can be seen in the message.
            message = "invalid response: " + response;
        }
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        // For example, code 5 with msg "x" gives "[5] x".
        return "[" + resultCode + "] " + message;
    }

    /**
     * The whole answer.
     */
    public JSONObject getData() {
        // Null when the answer was not JSON.
        return json;
    }

    public JSONObject getDataObject() {
        return json == null ? null : json.optJSONObject("data");
    }

    public JSONObject getBodyObject() {
        return json == null ? null : json.optJSONObject("body");
    }

    /**
     * A value of "body", or the default when it is missing.
     */
    public String getString(String key, String defaultValue) {
        JSONObject body = getBodyObject();
        // A missing "body" or key gives the default.
        if (body == null || !body.has(key)) {
            return defaultValue;
        }
        return body.optString(key, defaultValue);
    }
}

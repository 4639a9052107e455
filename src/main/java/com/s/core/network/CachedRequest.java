/*
 * Extends Request with a fixed id and a retry counter, so a request can be stored as JSON and
 * rebuilt later. The public constructor makes a random UUID id. fromJson restores the stored id
 * through the private constructor with no callback, so a callback has to be set before dispatch
 * for the request to answer anyone.
 */
package com.s.core.network;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * A request kept in the request cache, with its id and the number of failed retries.
 */
public class CachedRequest extends Request {

    private final String reqId;
    private int retryCount;

    public CachedRequest(int methodCode, String url, Map<String, String> params, RequestCallback callback) {
        // Each new request gets a random UUID, so two requests with the same content still have
        // different ids.
        this(UUID.randomUUID().toString(), methodCode, url, params, callback);
    }

    private CachedRequest(String reqId, int methodCode, String url, Map<String, String> params, RequestCallback callback) {
        super(methodCode, url, params, callback);
        this.reqId = reqId;
    }

    public String getReqId() {
        return reqId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Shape: {"id":..., "method": int, "url":..., "params": {...}}. The callback and retry count
     * are not written, so neither survives a round trip.
     */
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("id", reqId);
            object.put("method", getMethodCode());
            object.put("url", getUrl());
            object.put("params", new JSONObject(getParams()));
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON error gives null rather than partial text.
            return null;
        }
    }

    /**
     * Null when the text is not a cached request.
     */
    public static CachedRequest fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> params = new HashMap<>();
            JSONObject paramsObject = object.optJSONObject("params");
            // A missing "params" object leaves the map empty; getString turns param values that
            // are not strings into text.
            if (paramsObject != null) {
                Iterator<String> keys = paramsObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, paramsObject.getString(key));
                }
            }
            // getString and getInt throw when id, method or url is missing, which lands in the
            // catch and returns null.
            return new CachedRequest(object.getString("id"), object.getInt("method"), object.getString("url"), params, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

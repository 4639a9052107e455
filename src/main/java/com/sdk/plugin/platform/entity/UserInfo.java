/*
 * Logged-in user entity that InitResponse fills from the init body and that getPropertys flattens
 * into a string map.
 */
package com.sdk.plugin.platform.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.s.core.entity.BaseEntity;

/**
 * Description : User Info.
 */
public final class UserInfo extends BaseEntity {

    public String userId;

    public String platformUserId;

    public String token;

    public int platformId;

    public int appId;

    public JSONObject extend;

    public int groupId;

    public String mdid;

    public String jwt;

    public int isNewUser;

    public String acToken;

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> propertys = new HashMap<>();
        propertys.put("userId", userId);
        propertys.put("platformUserId", platformUserId);
        propertys.put("token", token);
        propertys.put("platformId", "" + platformId);
        propertys.put("appId", "" + appId);
        // extend becomes its JSON text, or a null entry when absent.
        propertys.put("extend", null != extend ? extend.toString() : null);
        propertys.put("acToken", acToken);
        // -1 marks a missing groupid, since InitResponse defaults it to -1, so the key is left
        // out; mdid and jwt are likewise omitted when null.
        if (-1 != groupId) {
            propertys.put("groupId", "" + groupId);
        }
        if (null != mdid) {
            propertys.put("mdid", mdid);
        }
        if (null != jwt) {
            propertys.put("jwt", jwt);
        }
        propertys.put("isNewUser", "" + isNewUser);
        return propertys;
    }
}

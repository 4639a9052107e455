/*
 * Role entity that reads its fields from a string map in the constructor. getPropertys produces a
 * new map with the same keys, so its output can be fed back to the constructor.
 */
package com.sdk.plugin.platform.entity;

import java.util.HashMap;
import java.util.Map;

import com.s.core.entity.BaseEntity;

/**
 * Description : Role Info.
 */
public class RoleInfo extends BaseEntity{

    public String roleId;

    public String roleName;

    public int roleLevel;

    public int roleVipLevel;

    public String zoneId;

    public String zoneName;

    public float balance;

    public boolean isNewRole;

    public String partyName;

    public String inviteCode;

    public String extInfo;

    /**
     * Constructor
     *
     * @param propertys Map of properties
     */
    public RoleInfo(Map<String, String> propertys) {
        super(propertys);
        roleId = propertys.get("roleId");
        roleName = propertys.get("roleName");
        // roleLevel, roleVipLevel and balance must be present and numeric, since the parse calls
        // throw on missing or malformed text.
        roleLevel = Integer.parseInt(propertys.get("roleLevel"));
        roleVipLevel = Integer.parseInt(propertys.get("roleVipLevel"));
        zoneId = propertys.get("zoneId");
        zoneName = propertys.get("zoneName");
        balance = Float.parseFloat(propertys.get("balance"));
        // isNewRole is optional: without the key it stays false, and only the number 1 makes it
        // true, so "2" also means false.
        if (null != propertys.get("isNewRole")) {
            isNewRole = 1 == Integer.parseInt(propertys.get("isNewRole"));
        }
        partyName = propertys.get("partyName");
        inviteCode = propertys.get("inviteCode");
        extInfo = propertys.get("extInfo");
    }

    @Override
    public Map<String, String> getPropertys() {
        // A fresh HashMap is built per call, which PayProduct then extends with its own keys.
        Map<String, String> propertys = new HashMap<>();
        propertys.put("roleId", roleId);
        propertys.put("roleName", roleName);
        propertys.put("roleLevel", "" + roleLevel);
        propertys.put("roleVipLevel", "" + roleVipLevel);
        propertys.put("zoneId", zoneId);
        propertys.put("zoneName", zoneName);
        propertys.put("balance", "" + balance);
        // Written back as the "1"/"0" the constructor parses.
        propertys.put("isNewRole", isNewRole ? "1" : "0");
        propertys.put("partyName", partyName);
        propertys.put("inviteCode", inviteCode);
        propertys.put("extInfo", extInfo);
        return propertys;
    }

    @Override
    public String toString() {
        return getPropertys().toString();
    }
}

/*
 * Holds one network diagnostic record as strings. toJson and getPropertys write the same
 * snake_case keys that the JSON constructor reads, so a record can be stored as JSON and rebuilt.
 * SAnalytics.sendReportData uploads the getPropertys map.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkReport extends BaseEntity {

    public String timestamp;

    public String ipConfig;

    public String isNetConnected;

    public String hostName;

    public String hostIp;

    public String ping;

    public String mtr;

    /**
     * 转换成json
     */
    public String toJson() {

        // org.json drops a key whose value put receives as null, so unset fields are absent from
        // the JSON text rather than written as null.
        JSONObject object = new JSONObject();
        try {
            object.put("timestamp", timestamp);
            object.put("ip_config", ipConfig);
            object.put("is_net_connected", isNetConnected);
            object.put("host_name", hostName);
            object.put("host_ip", hostIp);
            object.put("ping", ping);
            object.put("mtr", mtr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public Map<String, String> getPropertys() {
        // HashMap keeps null values, so unset fields appear here as keys with null values.
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp", timestamp);
        map.put("ip_config", ipConfig);
        map.put("is_net_connected", isNetConnected);
        map.put("host_name", hostName);
        map.put("host_ip", hostIp);
        map.put("ping", ping);
        map.put("mtr", mtr);
        return map;
    }

    /**
     * Missing keys default to "" and is_net_connected to "0"; unparsable JSON leaves every field
     * null.
     */
    public NetworkReport(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            timestamp = jsonObject.optString("timestamp", "");
            ipConfig = jsonObject.optString("ip_config", "");
            isNetConnected = jsonObject.optString("is_net_connected", "0");
            ping = jsonObject.optString("ping", "");
            mtr = jsonObject.optString("mtr", "");
            hostName = jsonObject.optString("host_name", "");
            hostIp = jsonObject.optString("host_ip", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field starts null until assigned.
     */
    public NetworkReport() {
    }
}

/*
 * Result code and message, readable as a string map.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 结果
 */

public class ResultInfo extends BaseEntity {
    // 成功或失败结果码
    public int code;
    // 结果消息
    public String message;

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        // The code becomes decimal text, for example 200 becomes "200".
        map.put("code", code + "");
        map.put("message", message);
        return map;
    }
    public ResultInfo(){}
    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

/*
 * Update details held as fields, returned by getPropertys as a string map.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public final class UpdateInfo extends BaseEntity {
    // 版本号
    public int versionCode;
    // 版本名称
    public String versionName;
    // 版本更新标题
    public String title;
    // 版本更新内容
    public String content;
    // 版本下载地址
    public String url;
    // 版本是否强制升级
    public boolean isForce;

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("versionCode", versionCode + "");
        map.put("versionName", versionName);
        map.put("title", title);
        map.put("content", content);
        map.put("url", url);
        // The boolean is sent as "1" for true and "0" for false, while versionCode becomes decimal
        // text.
        map.put("isForce", isForce ? "1" : "0");

        return map;
    }
}

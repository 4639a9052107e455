/*
 * Reads app settings from a string map into typed fields and writes all of them except appKey back
 * out as strings.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public final class AppConfig extends BaseEntity {

    // 游戏名
    public String name;

    // 游戏简称
    public String shortName;

    // 语言
    public int language;

    // 方向
    public int direction;

    // 营销地区
    public int marketingArea;

    // 签名密钥
    public String appKey;

    /**
     * "direction" is required: a missing key throws a NullPointerException, and non-numeric text
     * throws NumberFormatException after backslashes are removed. language and marketingArea
     * default to 0 only when absent.
     */
    public AppConfig(Map<String, String> map) {
        super(map);

        name = map.get("name");
        shortName = map.get("shortName");
        appKey = map.get("appKey");

        // 去掉值中的反斜杠再解析
        direction = Integer.parseInt(map.get("direction").replace("\\", ""));

        language = map.containsKey("language") ? Integer.parseInt(map.get("language")) : 0;
        marketingArea = map.containsKey("marketingArea") ? Integer.parseInt(map.get("marketingArea")) : 0;
    }

    /**
     * appKey is left out; ints become decimal text, for example direction 1 becomes "1".
     */
    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("shortName", shortName);
        map.put("direction", direction + "");
        map.put("language", language + "");
        map.put("marketingArea", marketingArea + "");

        return map;
    }
}

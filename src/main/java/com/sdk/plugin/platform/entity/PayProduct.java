/*
 * Pay request entity that extends the role fields with product data. It is built from a string map
 * and written back to one via getPropertys, which starts from RoleInfo's map so both key sets
 * travel together.
 */
package com.sdk.plugin.platform.entity;

import java.util.Map;

/**
 * Description : Entity for Pay
 */
public final class PayProduct extends RoleInfo {

    /**
     * 游戏的商品id
     */
    public String productId;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 商品描述
     */
    public String productDesc;

    /**
     * 价格
     */
    public float productPrice;

    /**
     * 购买数量
     */
    public int productCount;

    /**
     * 商品类型
     */
    public int productType;

    /**
     * 金额兑换游戏货币比率
     */
    public int coinRate;

    /**
     * 游戏货币名称
     */
    public String coinName;

    /**
     * 扩展字段
     */
    public String extendInfo;

    public String orderType;

    /**
     * Constructor
     *
     * @param propertys Map of properties
     */
    public PayProduct(Map<String, String> propertys) {
        super(propertys);
        productId = propertys.get("productId");
        productName = propertys.get("productName");
        productDesc = propertys.get("productDesc");
        // productPrice, productCount, productType and coinRate must be present and numeric, as the
        // parse calls throw otherwise; the other keys may be absent and become null.
        productPrice = Float.parseFloat(propertys.get("productPrice"));
        productCount = Integer.parseInt(propertys.get("productCount"));
        productType = Integer.parseInt(propertys.get("productType"));
        coinRate = Integer.parseInt(propertys.get("coinRate"));
        coinName = propertys.get("coinName");
        extendInfo = propertys.get("extendInfo");
        // Defaults to "0" only when the key is absent; a key mapped to null keeps null.
        orderType = propertys.containsKey("orderType") ? propertys.get("orderType") : "0";
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> propertys = super.getPropertys();
        propertys.put("productId", productId);
        propertys.put("productName", productName);
        propertys.put("productDesc", productDesc);
        // Numbers are written as text that the constructor parses back, though a price given as
        // "6" comes back as "6.0".
        propertys.put("productPrice", "" + productPrice);
        propertys.put("productCount", "" + productCount);
        propertys.put("productType", "" + productType);
        propertys.put("coinRate", "" + coinRate);
        propertys.put("coinName", coinName);
        propertys.put("extendInfo", extendInfo);
        propertys.put("orderType", orderType);
        return propertys;
    }

    @Override
    public String toString() {
        return getPropertys().toString();
    }
}

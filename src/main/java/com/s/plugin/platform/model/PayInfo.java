/*
 * Parses the string map of a pay request into typed public fields, looking keys up by their exact
 * names and parsing the number fields from decimal text. A null map leaves every field at its
 * default.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * What the game asks to pay for in doPay. A missing value gives null or 0.
 */
public class PayInfo {
    public String productId;
    public String productName;
    public String productDesc;
    public float productPrice;
    public int productCount;
    public int coinRate;
    public String coinName;
    public int payType;
    public String zoneId;
    public String extInfo;

    public PayInfo(Map<String, String> info) {
        if (info != null) {
            productId = info.get("productId");
            productName = info.get("productName");
            productDesc = info.get("productDesc");
            String price = info.get("productPrice");
            // "6" gives 6.0f; text that is not a number throws NumberFormatException out of the
            // constructor.
            productPrice = price == null ? 0 : Float.parseFloat(price);
            productCount = toInt(info.get("productCount"));
            coinRate = toInt(info.get("coinRate"));
            coinName = info.get("coinName");
            payType = toInt(info.get("payType"));
            zoneId = info.get("zoneId");
            extInfo = info.get("extInfo");
        }
    }

    /**
     * Shared with RoleInfo: null gives 0 and "12" gives 12, while "1.5" or "" throw
     * NumberFormatException.
     */
    static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}

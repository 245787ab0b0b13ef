// Stand-in for Play Billing's product details: sku, type and price.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkuDetails {
    final String sku, type;
    private final String price;

    /**
     * Takes three fields here; Play Billing's SkuDetails parses one JSON string.
     */
    public SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public String a() {
        Map<String, String> json = new LinkedHashMap<>();
        json.put("productId", sku);
        json.put("type", type);
        json.put("price", price);
        return new JSONObject(json).toString();
    }
}

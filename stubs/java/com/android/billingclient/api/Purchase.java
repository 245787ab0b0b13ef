// Stand-in for Play Billing's purchase: its fields are read from the purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson, signature, sku, purchaseToken;
    private final int purchaseState;
    private final boolean autoRenewing;
    boolean acknowledged;

    public interface PurchaseState {
        int PURCHASED = 1, PENDING = 2;
    }

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        sku = json.optString("productId");
        purchaseToken = json.optString("purchaseToken");
        purchaseState = json.optInt("purchaseState");
        acknowledged = json.optBoolean("acknowledged");
        autoRenewing = json.optBoolean("autoRenewing");
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * This returns the JSON's number as it is. Play Billing maps the JSON state to PurchaseState,
     * giving PENDING for its pending state and PURCHASED for any other.
     */
    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean d() {
        return acknowledged;
    }

    public boolean e() {
        return autoRenewing;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}

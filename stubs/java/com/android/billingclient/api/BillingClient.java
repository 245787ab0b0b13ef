// Stand-in for Play Billing's client (the served 4.x lacks getSku, a(), d(), e()): a local store, empty until
// addProduct/addPurchase; the purchase flow answers USER_CANCELED unless a purchase of that sku was added.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    private static final int ITEM_NOT_OWNED = 8;
    private static final List<SkuDetails> products = new CopyOnWriteArrayList<>();
    private static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public interface BillingResponseCode {
        int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void addProduct(String sku, String type, String price) {
        products.add(new SkuDetails(sku, type, price));
    }

    public static void addPurchase(String originalJson, String signature) throws JSONException {
        purchases.add(new Purchase(originalJson, signature));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private boolean pendingPurchases;
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (!pendingPurchases || listener == null) {
                throw new IllegalArgumentException("enablePendingPurchases and setListener are required");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The connection succeeds at once and the callback runs inside this call, unlike Play Billing,
     * which connects asynchronously and can later report a disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(ok("connected"));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails d : products) {
            if (params.skus.contains(d.sku) && d.type.equals(params.type)) {
                found.add(d);
            }
        }
        responseListener.onSkuDetailsResponse(ok(found.size() + " of " + params.skus.size() + " found"), found);
    }

    /**
     * No purchase screen is shown, and the listener is called before this returns; Play Billing
     * returns the result of launching the screen and reports the purchase to the listener later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.sku;
        List<Purchase> bought = new ArrayList<>();
        for (Purchase p : purchases) {
            if (sku.equals(p.getSku())) {
                bought.add(p);
            }
        }
        BillingResult result = bought.isEmpty()
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "no purchase of " + sku)
                : ok("purchased " + sku);
        listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought);
        return result;
    }

    /**
     * The type is ignored and every added purchase is returned, unlike Play Billing, which returns
     * only purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String type) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase p : purchases) {
            if (p.getPurchaseToken().equals(params.purchaseToken)) {
                p.acknowledged = true;
                responseListener.onAcknowledgePurchaseResponse(ok("acknowledged"));
                return;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(
                new BillingResult(ITEM_NOT_OWNED, "no purchase with token " + params.purchaseToken));
    }

    /**
     * This stub always answers OK, while Play Billing can answer FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ok(feature + " supported");
    }

    private static BillingResult ok(String message) {
        return new BillingResult(BillingResponseCode.OK, message);
    }
}

/*
 * Wraps the Play Billing client for one subscription product and reports a successful purchase to
 * the game's script. initWithKey connects the client. On successful setup, the product details are
 * queried asynchronously and cached, and existing subscriptions are read. subscribe launches the
 * purchase flow for the first cached product, and its result arrives in onPurchasesUpdated. Both
 * paths pass through processPurchases, which acknowledges each purchased item with a valid
 * signature and then calls the JavaScript callback on the GL thread.
 */
package org.cocos2dx.javascript.IAP;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class IAPHelper implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {

    private final String LOG_TAG = "IAPHelper";
    private BillingClient billingClient;
    private Cocos2dxActivity activity;
    /**
     * Stays null until a non-empty details response arrives. getSkuPrice and subscribe read only
     * its first element.
     */
    private List<SkuDetails> skuDetailsList;
    private final GameSkus gameSku = new GameSkus();
    private final String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * The client reports purchase results to this object's onPurchasesUpdated. Enabling pending
     * purchases means they can arrive in the PENDING state that handlePurchase checks.
     */
    public IAPHelper(Cocos2dxActivity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    public void initWithKey() {
        connectToPlayBillingService();
    }

    /**
     * Returns true when a connection attempt was started and false when the client was already
     * ready. The outcome of an attempt arrives in onBillingSetupFinished or
     * onBillingServiceDisconnected.
     */
    private boolean connectToPlayBillingService() {
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
            return true;
        }
        return false;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        // A failed setup is only logged, and nothing retries it here.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(LOG_TAG, String.format("onBillingSetupFinished: %s", billingResult.getDebugMessage()));
            return ;
        }
        Log.d(LOG_TAG, "onBillingSetupFinished successfully!");
        // Both queries run only after a successful setup. The details query answers
        // asynchronously, while queryPurchase runs synchronously on this callback.
        querySkuDetail(BillingClient.SkuType.SUBS , gameSku.skus);
        queryPurchase();
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(LOG_TAG, "onBillingServiceDisconnected");
        // Reconnects every time the service drops. A successful reconnect reruns both queries.
        connectToPlayBillingService();
    }

    /**
     * Reprocesses the subscriptions the client reports, so each valid purchase is acknowledged
     * again and reported to the script again.
     */
    public void restorePurchase(){
        queryPurchase();
    }

    /**
     * Returns the formatted price of the first product, or an empty string before details arrive.
     */
    public String getSkuPrice(){
        if(skuDetailsList == null || skuDetailsList.isEmpty()){
            return "";
        }

        return  skuDetailsList.get(0).getPrice();
    }

    /**
     * Silently does nothing until product details are cached.
     */
    public void subscribe(){
        if(skuDetailsList == null || skuDetailsList.isEmpty()){
            return ;
        }
        launchBillingFlow(skuDetailsList.get(0));
    }
    private void querySkuDetail(String skuType, List<String> skuList) {

        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType)
                .build();

        billingClient.querySkuDetailsAsync(skuDetailsParams, this);
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                     @Nullable List<SkuDetails> skuDetailsList) {

        Log.d(LOG_TAG, String.format("SkuQuery return: %s", billingResult));

        // A null or empty response keeps whatever list was cached before.
        if (skuDetailsList == null) {
            Log.e(LOG_TAG, "skuDetail List is null.");
        }else if (skuDetailsList.isEmpty()) {
            Log.e(LOG_TAG, "skuDetail List is empty.");
        }else{
            for(SkuDetails skuDetails : skuDetailsList){
                skuDetails.a();
                skuDetails.getPrice();
            }
            this.skuDetailsList = skuDetailsList;
        }
    }

    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // Shows the purchase screen, and the result is delivered to onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // OK processes any purchases, and ITEM_ALREADY_OWNED is ignored. Code -1 starts a
        // reconnect. Every other code, including a cancelled flow, is only logged.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if(purchases != null)
                    processPurchases(purchases);
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                break;

            case -1:
                connectToPlayBillingService();
                break;

            default:
                Log.d(LOG_TAG, String.format("onPurchasesUpdated. %s", billingResult.getDebugMessage()));
        }

    }

    private void queryPurchase() {

        // When the feature check fails, no purchases are processed at all.
        if (!isSubscriptionSupported()) {
            Log.w(LOG_TAG, "doesn't supporte subscription");
            return;
        }

        List<Purchase> purchases = new ArrayList<>();

        Purchase.PurchasesResult subsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

        List<Purchase> subsPurchases = subsResult.getPurchasesList();
        if ((subsPurchases != null) && !subsPurchases.isEmpty()) {
            purchases.addAll(subsPurchases);
        }

        // Runs even with an empty list, in which case the loop does nothing.
        processPurchases(purchases);
    }

    private void processPurchases(@NonNull List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (handlePurchase(purchase)) {
                acknowledgeNonConsumablePurchasesAsync(purchase);
            }
        }

    }
    /**
     * Returns true only for a PURCHASED item whose signature verifies. Pending and other states
     * return false and are never acknowledged here.
     */
    private boolean handlePurchase(final Purchase purchase) {

        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PENDING:
                Log.d(LOG_TAG, String.format("Received a pending purchase of SKU: %s", purchase.getSku()));
                break;
            case Purchase.PurchaseState.PURCHASED:
                return isSignatureValid(purchase);
            default:
        }

        return false;
    }

    private void acknowledgeNonConsumablePurchasesAsync(final Purchase purchase) {

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                        int response = billingResult.getResponseCode();

                        // The entitlement is granted when acknowledgement returns OK or the
                        // alternative check on the purchase passes. Otherwise only the debug
                        // message is logged.
                        if ((response == BillingClient.BillingResponseCode.OK) ||
                                (purchase.d() && purchase.e())) {

                            disburseEntitlement(purchase);

                        } else {
                            Log.d(LOG_TAG,
                                    String.format("acknowledgeNonConsumablePurchasesAsync response is %s",
                                            billingResult.getDebugMessage()));
                        }

                    }
                });

    }

    /**
     * An IOException during verification counts as an invalid signature.
     */
    private boolean isSignatureValid(Purchase purchase) {

        try {
            return Security.verifyPurchase(publicKey,
                    purchase.getOriginalJson(),
                    purchase.getSignature());

        } catch (IOException e) {
            Log.e(LOG_TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }

    }

    /**
     * The script callback receives only timestamps, not the product id or token.
     */
    private void disburseEntitlement(Purchase purchase) {
        Log.i(LOG_TAG,
                String.format("disburseEntitlement: [%s]", purchase.getSku()));
        invokeJavaScript(purchase);
    }

    /**
     * Code -1 starts a reconnect and returns false, so queryPurchase stops. A successful reconnect
     * reruns it from onBillingSetupFinished.
     */
    private boolean isSubscriptionSupported() {

        BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

        int responseCode = billingResult.getResponseCode();

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                return true;

            case -1:
                connectToPlayBillingService();
                break;

            default:
                Log.w(LOG_TAG, String.format("isSubscriptionSupported() error: %s", billingResult.getDebugMessage()));
        }

        return false;
    }

    private class GameSkus {
        /**
         * The single product id queried as a subscription. Its details become the first element
         * that price and subscribe use.
         */
        List<String> skus = Arrays.asList("com.pritator.hermesus.vip");
    }


    /**
     * Both values are millisecond timestamps stored as JSON strings. For time 1000000, expireTime
     * is "1600000" and purchaseTime is "940000".
     */
    private void invokeJavaScript(Purchase purchase) {
        long time = System.currentTimeMillis();

        Map<String, String> params = new HashMap<String, String>();

        // Entitlement expires ten minutes from now.
        params.put("expireTime", String.format("%d", time + 10 * 60 * 1000));

        params.put("purchaseTime", String.format("%d", time - 60 * 1000));
        final String script = String.format("cc.IAP.didPurchasedCallback(%s);",new JSONObject(params).toString());

        // Runs the callback on the GL thread, after this method has returned.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run(){
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}

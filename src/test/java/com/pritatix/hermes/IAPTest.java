/*
 * Tests in-app purchase code. It covers the IAPBridge price lookup, purchase and restore against a
 * test BillingClient, and the Security signature check using a freshly generated RSA key. checked
 * reads the IAPHelper log and then clears it, so each call sees only the messages logged since the
 * previous call.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.javascript.IAP.IAPBridge;
import org.cocos2dx.javascript.IAP.Security;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
    private static final String VIP = "com.pritator.hermesus.vip";

    /**
     * Returns whether IAPHelper logged a purchase validation since the last clear, then clears the
     * log.
     */
    private static boolean checked() {
        boolean seen = ShadowLog.getLogsForTag("IAPHelper").stream().anyMatch(l -> l.msg.contains("validate a purchase"));
        ShadowLog.clear();
        return seen;
    }

    // catches IAPBridge not reaching IAPHelper, and a purchase granted despite the placeholder key
    @Test
    public void priceAndUngrantedPurchase() throws Exception {
        App.start();
        // Before initWithKey, and before any product exists, the price is empty.
        assertEquals("", IAPBridge.getProductionPrice());
        // The product is added to the test BillingClient before initWithKey, after which its price
        // is expected.
        BillingClient.addProduct(VIP, "subs", "$4.99");
        IAPBridge.initWithKey();
        assertEquals("$4.99", IAPBridge.getProductionPrice());
        // nanoTime makes the token unique, so the loop below can pick out this purchase from any
        // left by earlier runs.
        String token = "t" + System.nanoTime();
        // The seeded signature is not expected to verify against the configured key, so validation
        // must run but grant nothing.
        BillingClient.addPurchase("{\"productId\":\"" + VIP + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":1}", "c2ln");
        App.scripts().clear();
        ShadowLog.clear();
        IAPBridge.purchaseSubscription();
        assertTrue(checked());
        IAPBridge.restoreSubscription();
        assertTrue(checked());
        App.turn(200);
        // No script callback may reach the game, because the purchase was never accepted.
        assertTrue(App.scripts().isEmpty());
        for (Purchase p : BillingClient.newBuilder(App.activity).enablePendingPurchases().setListener((r, l) -> { })
                .build().queryPurchases("subs").getPurchasesList()) {
            assertFalse(token.equals(p.getPurchaseToken()) && p.d());
        }
    }

    // catches a signature check that accepts tampered or blank data or swallows a bad key
    @Test
    public void verifyPurchase() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        String data = "{\"productId\":\"" + VIP + "\"}";
        // The data is signed with SHA1withRSA over its UTF-8 bytes, and the first assertion
        // expects verifyPurchase to accept exactly that.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(kp.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        // Both signature and key use Base64.DEFAULT, which inserts line breaks, so verifyPurchase
        // must accept wrapped input.
        String sig = Base64.encodeToString(s.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(kp.getPublic().getEncoded(), Base64.DEFAULT);
        assertTrue(Security.verifyPurchase(key, data, sig));
        // Data changed by one word must fail the check, and so must empty data.
        assertFalse(Security.verifyPurchase(key, data.replace("vip", "vip2"), sig));
        assertFalse(Security.verifyPurchase(key, "", sig));
        // A key string that cannot be used as a public key must surface as an IOException rather
        // than a false result.
        assertThrows(IOException.class, () -> Security.verifyPurchase("bm90IGEga2V5", data, sig));
    }
}

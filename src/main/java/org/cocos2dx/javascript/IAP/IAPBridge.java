/*
 * Static entry points that forward subscription requests to a single IAPHelper created by init.
 */
package org.cocos2dx.javascript.IAP;

import org.cocos2dx.lib.Cocos2dxActivity;

public class IAPBridge {

    private static IAPHelper helper = null;

    /**
     * Must run before any other method here, since each one dereferences helper.
     */
    public static void init(Cocos2dxActivity activity){
        helper = new IAPHelper(activity);
    }

    static public String getProductionPrice(){
        return helper.getSkuPrice();
    }
    static public void restoreSubscription(){
        helper.restorePurchase();
    }
    static public void purchaseSubscription(){
        helper.subscribe();
    }
    static public void initWithKey(){
        helper.initWithKey();
    }
}

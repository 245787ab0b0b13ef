/*
 * Static bridge for Cocos JS: ad calls and lifecycle hooks go straight to
 * com.PritaTor.Ad.HermesAdBridge, and two helpers build JS snippets that are evaluated on the
 * Cocos GL thread. invokeCallback and jsADLog dereference mActivity, so initFromActivity must have
 * run before either is called.
 */
package com.PritaTor;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Static pass-through to com.PritaTor.Ad.HermesAdBridge. The only local logic is calling back
 * into JS.
 */
public class HermesAdBridge {
    /**
     * Set only by initFromActivity and used by both JS-callback helpers to reach the GL thread.
     */
    private static Cocos2dxActivity mActivity;
    public static final String SHOW_CALLBACK_NAME = "didShowCallback";
    public static final String CLOSE_CALLBACK_NAME = "didCloseCallback";

    public static void initFromApplication(Context app, Context ctx) {
        com.PritaTor.Ad.HermesAdBridge.initFromApplication(app, ctx);
    }

    public static void initFromActivity(Cocos2dxActivity activity) {
        // Stored before delegating, so callbacks raised during the delegate's init can already
        // reach JS.
        mActivity = activity;
        com.PritaTor.Ad.HermesAdBridge.initFromActivity(activity);
    }

    public static void initFromJs(String username, String password, String cityName,
                                  String provinceName, String applicantName, String userid, String gameName,
                                  String pubName, String email) {
        // All nine strings are passed in the same order and otherwise unchanged.
        com.PritaTor.Ad.HermesAdBridge.initFromJs(username, password, cityName, provinceName,
                applicantName, userid, gameName, pubName, email);
    }

    public static String getAdMedia() {
        return com.PritaTor.Ad.HermesAdBridge.getAdMedia();
    }

    /**
     * The boolean is sent as an integer; for example ("didShowCallback", true) evaluates
     * cc.HermesAdBridge.didShowCallback(1);. callbackName is inserted raw as the method name.
     */
    public static void invokeCallback(final String callbackName, final boolean result) {
        // evalString is posted to the GL thread rather than called on the caller's thread.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String code = String.format("cc.HermesAdBridge.%s(%d);", callbackName,
                        result ? 1 : 0);
                // Logged at error level on every callback.
                Log.e("Hermes", "java: invokeCallback " + code);
                Cocos2dxJavascriptJavaBridge.evalString(code);
            }
        });
    }

    /**
     * Both strings are wrapped in double quotes and eventType goes in as an integer. For example,
     * ("a", "b", 3) gives cc.PritaTixADLog.invoke("a", "b", 3);.
     */
    public static void jsADLog(final String adType, final String adName, final int eventType) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String code = String.format("cc.PritaTixADLog.invoke(\"%s\", \"%s\", %d);", adType,
                        adName, eventType);
                Log.e("Hermes", "jsADLog " + code);
                Cocos2dxJavascriptJavaBridge.evalString(code);
            }
        });
    }

    public static void preload() {
        com.PritaTor.Ad.HermesAdBridge.preload();
    }

    public static void showRewardVideoAD(String scene) {
        com.PritaTor.Ad.HermesAdBridge.showRewardVideoAD(scene);
    }

    public static void showInterstitialAD(String scene) {
        com.PritaTor.Ad.HermesAdBridge.showInterstitialAD(scene);
    }

    public static void showSplashAd() {
        com.PritaTor.Ad.HermesAdBridge.showSplashAd();
    }

    public static int showFeedAd(String scene, int position, int width, int height, int marginTop,
                                 int marginBottom) {
        // The int returned by the delegate is handed back to the caller unchanged.
        return com.PritaTor.Ad.HermesAdBridge.showFeedAd(scene, position, width, height,
                marginTop, marginBottom);
    }

    public static void hideFeedAd(int adid) {
        com.PritaTor.Ad.HermesAdBridge.hideFeedAd(adid);
    }

    public static void onDestroy() {
        com.PritaTor.Ad.HermesAdBridge.onDestroy();
    }

    public static void onResume() {
        com.PritaTor.Ad.HermesAdBridge.onResume();
    }

    public static void onStop() {
        com.PritaTor.Ad.HermesAdBridge.onStop();
    }
}

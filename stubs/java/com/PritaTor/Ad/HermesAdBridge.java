// Stand-in for the game's ad module: records its init; each show reports back through com.PritaTor.HermesAdBridge.
package com.PritaTor.Ad;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;
import java.util.Map;

public class HermesAdBridge {
    private static final String TAG = "HermesAd";
    private static final int SHOW = 1, CLOSE = 2;
    private static final Map<Integer, String> shownFeeds = new HashMap<>();
    private static Context appContext;
    private static Cocos2dxActivity activity;
    private static String[] jsInit = {};
    private static boolean loaded;
    private static int nextFeedId = 1;

    public static void initFromApplication(Context app, Context ctx) {
        appContext = app;
        Log.d(TAG, "initFromApplication " + app.getPackageName());
    }

    public static void initFromActivity(Cocos2dxActivity act) {
        activity = act;
    }

    public static void initFromJs(String username, String password, String cityName, String provinceName,
                                  String applicantName, String userid, String gameName, String pubName, String email) {
        jsInit = new String[]{username, password, cityName, provinceName, applicantName, userid, gameName, pubName, email};
    }

    public static String getAdMedia() {
        return jsInit.length > 7 ? jsInit[7] : "";
    }

    public static void preload() {
        loaded = true;
        Log.d(TAG, "ads loaded for " + (appContext == null ? "?" : appContext.getPackageName()));
    }

    public static void showRewardVideoAD(String scene) {
        play("video", scene);
    }

    public static void showInterstitialAD(String scene) {
        play("interstitial", scene);
    }

    public static void showSplashAd() {
        play("splash", "splash");
    }

    public static int showFeedAd(String scene, int position, int width, int height, int marginTop, int marginBottom) {
        if (!canShow("feed " + scene + " at " + position + " " + width + "x" + height)) {
            return 0;
        }
        int id = nextFeedId++;
        shownFeeds.put(id, scene);
        com.PritaTor.HermesAdBridge.jsADLog("feed", scene, SHOW);
        return id;
    }

    public static void hideFeedAd(int id) {
        String scene = shownFeeds.remove(id);
        if (scene == null) {
            Log.w(TAG, "hideFeedAd: no shown feed ad " + id);
            return;
        }
        com.PritaTor.HermesAdBridge.jsADLog("feed", scene, CLOSE);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onStop() {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    private static boolean canShow(String what) {
        if (activity == null) {
            Log.w(TAG, what + ": not shown before initFromActivity");
            return false;
        }
        Log.d(TAG, "show " + what + (loaded ? "" : " (not preloaded)"));
        return true;
    }

    private static void play(String type, String scene) {
        if (!canShow(type + " " + scene)) {
            return;
        }
        com.PritaTor.HermesAdBridge.jsADLog(type, scene, SHOW);
        com.PritaTor.HermesAdBridge.invokeCallback(com.PritaTor.HermesAdBridge.SHOW_CALLBACK_NAME, true);
        com.PritaTor.HermesAdBridge.invokeCallback(com.PritaTor.HermesAdBridge.CLOSE_CALLBACK_NAME, true);
        com.PritaTor.HermesAdBridge.jsADLog(type, scene, CLOSE);
    }
}

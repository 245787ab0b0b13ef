/*
 * Static bridge that lets Cocos JS drive PritatixSDK and get its results back. init stores the
 * activity and one IPritaTixCallback whose methods forward each result to JS, then starts the SDK
 * init. The init callback records success, caches the channel id, device info and exit flag, and
 * initializes the ad bridge and RangersAppLogHelper. Actions post SDK calls to the UI thread,
 * while results reach JS on the GL thread through invokeCallback.
 */
package com.PritaTor;

import android.util.Log;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;

import org.cocos2dx.javascript.RangersAppLogHelper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Static bridge between JS and PritatixSDK. Every action is a no-op until the init callback reports
 * success.
 */
public class PritatixBridge {

    private static Cocos2dxActivity mActivity;
    /**
     * Holds the init result; a false result keeps every guarded action disabled.
     */
    private static boolean initFinish;
    private static IPritaTixCallback callback;
    /**
     * Starts as "", so quit does nothing until the exitGame property has been read as "0".
     */
    private static String exitGameValue = "";

    private static String channelId;
    private static JSONObject deviceInfo;


    public static void init(final Cocos2dxActivity activity) {
        Log.e("Pritatix", "init!!");
        mActivity = activity;
        // The same callback object is passed to login, logout, accountCenter and quit.
        callback = new IPritaTixCallback() {
            @Override
            public void loginCallBack(String s) {
                invokeCallback("onLoginCallback", s);
            }

            @Override
            public void payCallBack(String s) {
                invokeCallback("onPayCallback", s);
            }

            @Override
            public void loginOutCallBack(String s) {
                invokeCallback("onLogoutCallback", s);
            }

            @Override
            public void quitCallBack(String s) {
                invokeCallback("onQuitCallback", s);
            }
        };

        PritatixSDK.initSDK(activity, callback, new Callable() {
            @Override
            public void call(Object o) {
                // Assumes the SDK passes a Boolean; any other type throws ClassCastException.
                onInitResult((Boolean) o);
            }

            public void onInitResult(Boolean result) {
                Log.e("Pritatix", "Pritatix initCallBack " + result);
                // Set before the property reads, so a failure in them does not change the recorded
                // result.
                initFinish = result;

                try {
                    channelId = PritatixSDK.getInstance().getPropertiesValue("channelType");
                    String deviceInfoString = PritatixSDK.getInstance().getDeviceInfo();
                    deviceInfo = new JSONObject(deviceInfoString);
                    exitGameValue = PritatixSDK.getInstance().getPropertiesValue("exitGame");
                } catch (Exception e) {
                    Log.e("PritatixBridge", e.toString());
                }

                // Runs whatever the result and whether or not the reads failed, so the ad bridge
                // is initialized even when init reports false.
                HermesAdBridge.initFromActivity(activity);
                RangersAppLogHelper.init(activity);
            }
        });
    }

    public static int isInited() {
        // Returns an int, 1 or 0, instead of a boolean.
        return initFinish ? 1 : 0;
    }

    /**
     * argString is inserted raw as a JS expression. For example, onLoginCallback with {"a":1}
     * gives cc.PritatixBridge.onLoginCallback({"a":1});.
     */
    public static void invokeCallback(final String methodName, final String argString) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String code = String.format("cc.PritatixBridge.%s(%s);", methodName, argString);
                Log.e("Hermes", "java: invokeCallback " + code);
                Cocos2dxJavascriptJavaBridge.evalString(code);
            }
        });
    }

    public static void login() {
        if (!initFinish) return;
        Log.e("Pritatix", "login!!");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().login(callback);
            }
        });
    }

    public static void logout() {
        if (!initFinish) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().logout(callback);
            }
        });
    }

    public static void accountCenter() {
        if (!initFinish) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().accountCenter(callback);
            }
        });
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getOAID() {
        return getDeviceInfo("oaid");
    }

    public static String getMac() {
        return getDeviceInfo("mac");
    }

    public static String getIMEI() {
        return getDeviceInfo("imei");
    }

    private static String getDeviceInfo(String key) {
        // Returns "" before init or when device info was never parsed.
        if (!initFinish || deviceInfo == null) return "";
        try {
            return deviceInfo.getString(key);
        } catch (Exception e) {
            Log.e("pritatix", e.toString());
        }
        // Reached when getString throws, for example when the key is missing: with {"oaid":"x"},
        // getMac returns "unknow".
        return "unknow";
    }

    public static void eventReport(final String name, final String param) {
        if (!initFinish) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each report goes under the fixed category "LogMonitor".
                PritatixSDK.getInstance().eventReport("LogMonitor", name, param);
            }
        });
    }

    public static void helper() {
        if (!initFinish) return;
    }

    public static void quit() {
        if (!initFinish) return;
        Log.e("pritatix", "PritatixBridge.quit exitGameValue = " + exitGameValue);
        // Only an exitGame value of exactly "0" forwards to the SDK; any other value, including
        // the initial "", returns after logging.
        if (!exitGameValue.equals("0")) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().quit(callback);
            }
        });
    }

    public static void realNameAuth() {
        if (!initFinish) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().realNameAuth(new Callable() {
                    @Override
                    public void call(Object o) {
                        // The result is cast to String and inserted raw as the JS argument.
                        invokeCallback("onRealNameAuthCallback", (String) o);
                    }
                });
            }
        });
    }
}

// Stand-in for ByteDance AppLog (not served): keeps the init config and writes each event it would send to
// android.util.Log (tag "AppLog") as one JSON line; before init, events are logged as dropped. The OAID it
// reports is the device's ANDROID_ID, when the device has one.
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppLog {
    private static final String TAG = "AppLog";
    private static volatile InitConfig config;
    private static IOaidObserver oaidObserver;
    private static boolean enableLog;

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i(TAG, "init " + initConfig);
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (enableLog) {
            Log.d(TAG, "oaid " + id);
        }
        if (oaidObserver != null && id != null) {
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(id));
        }
    }

    public static InitConfig getInitConfig() {
        return config;
    }

    static void onEvent(String name, Map<String, Object> params) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("event", name);
        line.putAll(params);
        InitConfig c = config;
        if (c == null) {
            Log.w(TAG, "not initialised, dropped " + new JSONObject(line));
            return;
        }
        line.put("app_id", c.appId);
        line.put("app_channel", c.channel);
        Log.i(TAG, new JSONObject(line).toString());
    }
}

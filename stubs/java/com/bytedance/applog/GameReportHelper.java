// Stand-in for ByteDance AppLog's game event helper: each event goes through AppLog.
package com.bytedance.applog;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("method", method);
        params.put("success", success);
        AppLog.onEvent("register", params);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("name", name);
        params.put("id", id);
        params.put("num", num);
        params.put("channel", channel);
        params.put("currency", currency);
        params.put("success", success);
        params.put("amount", amount);
        AppLog.onEvent("purchase", params);
    }
}

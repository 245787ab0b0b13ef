// Stand-in for ByteDance AppLog's init configuration.
package com.bytedance.applog;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitConfig {
    final String appId, channel;
    private String appName;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    @Override
    public String toString() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("app_id", appId);
        json.put("channel", channel);
        json.put("app_name", appName);
        json.put("uri_config", uriConfig);
        json.put("enable_play", enablePlay);
        return new JSONObject(json).toString();
    }
}

/*
 * Reads the SDK's settings through PropertiesUtil and the permission-group texts from an asset.
 * Plug settings are picked out by name prefix. The asset is opened and parsed anew on each call,
 * with nothing cached.
 */
package com.pritatix.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.util.PropertiesUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's configuration: the properties file and the privacy-permission data.
 */
public class SdkConfigManager {
    private static final String PRIVACY_PERMISSION_FILE = "privacy_permission.json";
    private static final SdkConfigManager instance = new SdkConfigManager();

    public static SdkConfigManager getInstanse() {
        return instance;
    }

    /**
     * The properties named plugName.*, without that prefix; e.g. "ngad.adAppId" as "adAppId".
     */
    public Map<String, Object> getPlugConfig(String plugName) {
        // The dot keeps plug "ngad" from taking the keys of a plug named "ngadx", e.g.
        // "ngadx.adAppId".
        String prefix = plugName + ".";
        Properties properties = PropertiesUtil.getProperties();
        Map<String, Object> config = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                // A new map is built on each call and holds the values as strings.
                config.put(key.substring(prefix.length()), properties.getProperty(key));
            }
        }
        return config;
    }

    public String getGame() {
        return PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
    }

    public String getChannelNo() {
        return PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }

    /**
     * The icon, name and description of each permission group, by group name, from the asset.
     */
    public Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context ctx) throws IOException {
        // A missing asset throws IOException to the caller; the reader is closed either way.
        try (Reader reader = new InputStreamReader(ctx.getAssets().open(PRIVACY_PERMISSION_FILE), StandardCharsets.UTF_8)) {
            // The TypeToken keeps the value type so that entries become PrivacyPermissionBean, and
            // the LinkedHashMap keeps the file's order.
            return new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, PrivacyPermissionBean>>() {
            }.getType());
        }
    }
}

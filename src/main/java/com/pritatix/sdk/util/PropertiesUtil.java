package com.pritatix.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's settings, pritatix_sdk.properties on the class path.
 */
public class PropertiesUtil {
    public static final String GAME = "game";
    public static final String CHANNEL_TYPE = "channelType";
    private static final String FILE = "pritatix_sdk.properties";
    private static Properties sProperties;

    public static synchronized Properties getProperties() {
        if (sProperties == null) {
            sProperties = new Properties();
            try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(FILE)) {
                sProperties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException | NullPointerException e) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "no " + FILE + ": " + e);
            }
        }
        return sProperties;
    }

    /**
     * Null when the key is missing.
     */
    public static String getPropertiesValue(String key) {
        return getProperties().getProperty(key);
    }

    /**
     * The value split at the separator, each part trimmed; null when the key is missing.
     */
    public static String[] getPropertiesValues(String key, String separator) {
        String value = getPropertiesValue(key);
        return value == null ? null : value.trim().split("\\s*" + java.util.regex.Pattern.quote(separator) + "\\s*");
    }
}

// Stand-in for the Kochava tracker (not served): keeps the configuration and writes each event it would send
// to android.util.Log (tag "Kochava") as one JSON line; before configure, events are logged as dropped.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Kochava";
    private static Configuration config;

    public static class Configuration {
        private final Context context;
        private String appGuid;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }

    public static class IdentityLink {
        private final Map<String, Object> ids = new LinkedHashMap<>();

        public IdentityLink add(String key, String value) {
            ids.put(key, value);
            return this;
        }
    }

    public static class Event {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public Event(int type) {
            fields.put("type", type);
        }

        public Event setPrice(double price) {
            return with("price", price);
        }

        public Event setName(String name) {
            return with("name", name);
        }

        public Event setAdType(String adType) {
            return with("ad_type", adType);
        }

        public Event setAdPlacement(String adPlacement) {
            return with("ad_placement", adPlacement);
        }

        public Event setLevel(String level) {
            return with("level", level);
        }

        public Event addCustom(JSONObject custom) {
            return with("custom", custom);
        }

        public Event setDuration(double duration) {
            return with("duration", duration);
        }

        private Event with(String key, Object value) {
            fields.put(key, value);
            return this;
        }
    }

    public static void configure(Configuration configuration) {
        config = configuration;
        Log.i(TAG, "configured app guid " + configuration.appGuid + " for " + configuration.context.getPackageName());
    }

    public static void setIdentityLink(IdentityLink link) {
        send("identity_link", link.ids);
    }

    public static void sendEvent(Event event) {
        send("event", event.fields);
    }

    public static void sendEvent(String name, String data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("name", name);
        fields.put("data", data);
        send("event", fields);
    }

    private static void send(String kind, Map<String, Object> fields) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("kind", kind);
        line.putAll(fields);
        if (config == null) {
            Log.w(TAG, "not configured, dropped " + new JSONObject(line));
            return;
        }
        line.put("app_guid", config.appGuid);
        Log.i(TAG, new JSONObject(line).toString());
    }
}

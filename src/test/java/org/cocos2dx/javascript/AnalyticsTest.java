/*
 * Robolectric tests that check the analytics bridges by what they log. Each test starts the app
 * with App.start, drives KochavaBridge or RangersAppLogHelper, then compares the messages
 * ShadowLog captured under the "Kochava" or "AppLog" tag with exact expected strings. The helper
 * log filters captured messages by tag and prefix, and ev builds the envelope each expected
 * Kochava event line carries.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import com.bytedance.applog.AppLog;
import com.pritatix.hermes.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Keeps capture order. An empty prefix matches every message for the tag, which appLogInit
     * uses to snapshot the whole AppLog log.
     */
    private static List<String> log(String tag, String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
            if (l.msg.startsWith(prefix)) {
                out.add(l.msg);
            }
        }
        return out;
    }

    /**
     * For example, ev("\"name\":\"n\"") gives
     * {"kind":"event","name":"n","app_guid":"YOUR_KOCHAVA_APP_ID"}. Field order matters because
     * the comparison is on whole strings.
     */
    private static String ev(String fields) {
        return "{\"kind\":\"event\"," + fields + ",\"app_guid\":\"YOUR_KOCHAVA_APP_ID\"}";
    }

    // catches a tracker left unconfigured at start, and events sent with wrong type or values
    @Test
    public void kochavaEvents() {
        App.start();
        // Exactly one configuration line is expected after start, so a repeated configuration also
        // fails here.
        assertEquals(1, log("Kochava", "configured app guid YOUR_KOCHAVA_APP_ID").size());
        KochavaBridge.purchase("p1", 2.5f);
        KochavaBridge.adClick("p1", "m1");
        KochavaBridge.adView("p1", "m2");
        KochavaBridge.levelUp(3, "{\"k\":\"v\"}");
        // The malformed JSON must yield no event line: the expected list below has only one type 5
        // entry, the one for level 3.
        KochavaBridge.levelUp(4, "not json");
        KochavaBridge.customEvent("n", "d");
        KochavaBridge.onTutorialComplete("t1", 30);
        // Lines must appear in call order. adClick and adView put their first argument in
        // ad_placement and their second in ad_type, levelUp's level is logged as a string, and
        // customEvent's line has no type field.
        assertEquals(Arrays.asList(ev("\"type\":6,\"price\":2.5,\"name\":\"p1\""),
                ev("\"type\":17,\"ad_type\":\"m1\",\"ad_placement\":\"p1\""),
                ev("\"type\":12,\"ad_type\":\"m2\",\"ad_placement\":\"p1\""),
                ev("\"type\":5,\"level\":\"3\",\"custom\":{\"k\":\"v\"}"),
                ev("\"name\":\"n\",\"data\":\"d\""),
                ev("\"type\":10,\"name\":\"t1\",\"duration\":30")), log("Kochava", "{"));
    }

    // catches AppLog set up at once or never by init, with wrong ids, or again on a later grant
    @Test
    public void appLogInit() throws Exception {
        App.start();
        Field inited = RangersAppLogHelper.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);
        // n and bought count the lines already logged, so the checks below see only what this init
        // call adds.
        int n = log("AppLog", "init").size(), bought = log("AppLog", "{\"event\":\"purchase\"").size();
        RangersAppLogHelper.init(App.activity);
        assertEquals(n, log("AppLog", "init").size());
        // Turns the looper in 100 ms steps, at most 70 times (7 s of looper time), until a new
        // purchase line appears. If none appears, the loop just ends and the assertions below
        // fail. init must not log at once: the check above requires the count of init lines to
        // still be n right after the call.
        for (int i = 0; i < 70 && log("AppLog", "{\"event\":\"purchase\"").size() == bought; i++) {
            App.turn(100);
        }
        String app = ",\"app_id\":\"YOUR_APPLOG_APP_ID\",\"app_channel\":\"YOUR_CHANNEL\"}";
        assertEquals("{\"app_id\":\"YOUR_APPLOG_APP_ID\",\"channel\":\"YOUR_CHANNEL\",\"app_name\":\"Hermes\",\"uri_config\":0,\"enable_play\":true}",
                AppLog.getInitConfig().toString());
        List<String> all = log("AppLog", "");
        // The last three AppLog lines must be the init line echoing getInitConfig, then register,
        // then purchase, and each event must end with app_id and app_channel.
        assertEquals(Arrays.asList("init " + AppLog.getInitConfig(), "{\"event\":\"register\",\"method\":\"is_null\",\"success\":true" + app,
                "{\"event\":\"purchase\",\"type\":\"is_null\",\"name\":\"is_null\",\"id\":\"is_null\",\"num\":1,\"channel\":\"is_null\",\"currency\":\"¥\",\"success\":true,\"amount\":1" + app),
                all.subList(all.size() - 3, all.size()));
        // A later permission result (request code 1, result 0, which is PERMISSION_GRANTED) must
        // add no AppLog line, so the full log must equal the earlier snapshot.
        App.activity.onRequestPermissionsResult(1, new String[]{"a"}, new int[]{0});
        assertEquals(all, log("AppLog", ""));
    }
}

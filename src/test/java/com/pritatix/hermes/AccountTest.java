/*
 * Each test starts the app with App.startAndAgree, drives PritatixBridge or publishes SDK events,
 * and reads back the evaluated JavaScript and the SDK's debug log. arg waits for a callback script
 * and removes it, so a later wait for the same callback finds the next one.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;

import cn.gundam.sdk.shell.even.EventPublisher;
import com.PritaTor.PritatixBridge;
import com.pritatix.sdk.util.*;
import java.util.Properties;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static JSONObject arg(String method) throws Exception {
        String s = App.awaitScript("cc.PritatixBridge." + method + "(");
        App.scripts().remove(s);
        // Keeps the text between the first '(' and the last two characters: for
        // cc.PritatixBridge.onLoginCallback({...}); it yields {...}, so each script must end in
        // ");".
        return new JSONObject(s.substring(s.indexOf('(') + 1, s.length() - 2));
    }

    static boolean logged(String text) {
        return ShadowLog.getLogsForTag(ConstantUtil.TAG).stream().anyMatch(i -> i.msg.contains(text));
    }

    // Catches account actions not reaching the UC SDK, or answers not reaching JS and LogMonitor.
    @Test
    public void accountActions() throws Exception {
        App.startAndAgree();
        PritatixBridge.login();
        JSONObject in = arg("onLoginCallback");
        // The sid from login is reused to check that logout reports the same session.
        String sid = in.getString("sid");
        assertEquals("1", in.getString("status"));
        assertTrue(logged("LogMonitor login " + sid));
        PritatixBridge.logout();
        assertEquals("1", arg("onLogoutCallback").getString("status"));
        assertTrue(logged("LogMonitor logout " + sid));
        PritatixBridge.accountCenter();
        // accountCenter is checked by its log line after turning the looper, not by a callback.
        App.turn(100);
        assertTrue(logged("executed account_center"));
        PritatixBridge.quit();
        assertEquals("1", arg("onQuitCallback").getString("status"));
    }

    // Catches quit going ahead when exitGame is not "0".
    @Test
    public void quitOnlyWhenExitGameZero() throws Exception {
        Properties p = PropertiesUtil.getProperties();
        String old = p.getProperty("exitGame");
        try {
            // The finally block puts the old value back even when an assertion fails.
            p.setProperty("exitGame", "1");
            App.startAndAgree();
            PritatixBridge.quit();
            App.turn(300);
            assertFalse(App.scripts().toString().contains("onQuitCallback"));
        } finally {
            p.setProperty("exitGame", old);
        }
    }

    // Catches failure events not reaching the JS callbacks as status "0" with the message.
    @Test
    public void failureEvents() throws Exception {
        App.startAndAgree();
        String[] callbacks = {"onLoginCallback", "onLogoutCallback", "onQuitCallback"};
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1 and 2 this publishes event ids 12, 14 and 16, paired with the login,
            // logout and quit callbacks in that order.
            EventPublisher.instance().publish(12 + 2 * i, "msg" + i);
            JSONObject o = arg(callbacks[i]);
            assertEquals("0", o.getString("status"));
            assertEquals("msg" + i, o.getString("message"));
        }
    }
}

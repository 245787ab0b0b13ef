/*
 * Tests the real-name dialog opened by PritatixBridge.realNameAuth: its input checks, its request
 * to a member server, and the JSON it sends back to the script side through
 * onRealNameAuthCallback. It also tests the PreCheck.isIdCard rules on their own. fill enters a
 * name and an ID and submits them, and result waits for the next callback script and parses its
 * argument.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.PritaTor.PritatixBridge;
import com.pritatix.sdk.util.PreCheck;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Prefix of the script call the dialog emits; the JSON argument follows it.
     */
    private static final String CB = "cc.PritatixBridge.onRealNameAuthCallback(";

    private static void fill(String name, String id) {
        ((TextView) App.find("real_name_content")).setText(name);
        ((TextView) App.find("id_card_content")).setText(id);
        // Cleared before submitting so result finds only the callback caused by this submit.
        App.scripts().clear();
        App.click("btn_submit");
    }

    private static JSONObject result() throws Exception {
        String s = App.awaitScript(CB);
        // Cuts off the prefix and the final two characters after the JSON, leaving just the
        // object.
        return new JSONObject(s.substring(CB.length(), s.length() - 2));
    }

    private static void open() {
        PritatixBridge.realNameAuth();
        // Waits for the dialog to show before its fields are looked up.
        App.turn(300);
    }

    // catches a broken dialog -> member server -> onRealNameAuthCallback chain
    @Test
    public void validIdIsCheckedByServer() throws Exception {
        Object server = App.startServer();
        try {
            App.startAndAgree();
            open();
            fill("张三", "11010519491231002X");
            JSONObject r = result();
            assertEquals("1", r.getString("status"));
            assertEquals("1949-12-31", r.getString("birthday"));
            // The age is compared with the whole years from the returned birthday to today, so the
            // expected value moves with the clock.
            assertEquals("" + Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(), r.getString("age"));
        } finally {
            App.stopServer(server);
        }
    }

    // catches input checks that let a request through, and wrong cancel / server-error answers
    @Test
    public void badInputCloseAndNoServer() throws Exception {
        // Pointing the server at port 1 on localhost is expected to make the request fail, which
        // leads to the server-error reply.
        System.setProperty("pritatix.server", "http://127.0.0.1:1");
        App.startAndAgree();
        open();
        // A blank name must be rejected with a toast even though the ID is valid.
        fill(" ", "11010519491231002X");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // Only the last character differs from the valid ID, so only the check digit is wrong.
        fill("张三", "110105194912310021");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // Neither rejected input may have sent a callback.
        App.turn(500);
        assertTrue(App.scripts().isEmpty());
        fill("张三", "11010519491231002X");
        JSONObject r = result();
        assertEquals("0", r.getString("status"));
        assertEquals("服务器异常，请重试~", r.getString("message"));
        // Reopening the dialog and closing it with the close icon must report a cancel.
        open();
        App.scripts().clear();
        App.click("lt_iv_dialog_close");
        r = result();
        assertEquals("0", r.getString("status"));
        assertEquals("取消操作", r.getString("message"));
    }

    // catches a weak ID check: length, real and past birth date, check digit, lowercase x
    @Test
    public void idCardRules() {
        // A lower-case x in the last place must pass.
        assertTrue(PreCheck.isIdCard("11010519491231002x"));
        assertTrue(PreCheck.isIdCard("110105200002290021"));
        assertFalse(PreCheck.isIdCard(null));
        // IDs of 16 and of 19 characters must both fail.
        assertFalse(PreCheck.isIdCard("1101051949123100"));
        assertFalse(PreCheck.isIdCard("11010519491231002X0"));
        assertFalse(PreCheck.isIdCard("110105194902300020"));
        assertFalse(PreCheck.isIdCard("110105194912310021"));
        assertFalse(PreCheck.isIdCard("110105209912310029"));
    }
}

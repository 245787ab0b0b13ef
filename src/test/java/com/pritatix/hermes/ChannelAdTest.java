/*
 * Robolectric tests drive the ChannelAd tool plug through start and close and compare the integer
 * codes it returns against expected sequences. Each start call passes codes::add as the callback,
 * runs App.turn(100) and returns the list collected so far as text, so codes grows across calls
 * within one test. The properties object p is edited in place by positionFallback, which restores
 * its keys in finally so later tests see the original values.
 */
package com.pritatix.hermes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdTest {
    /**
     * Collects every code the callback receives. start never clears it, so consecutive calls add
     * up, which is why videoAd expects eight entries.
     */
    final List<Object> codes = new ArrayList<>();
    final Properties p = PropertiesUtil.getProperties();

    /**
     * When keep is true the plug gets null instead of codes::add. insertAdCloseAndNullCallable
     * still expects codes to grow afterwards, so a null callback must leave the earlier one in
     * use.
     */
    String start(ToolPlug ad, Activity a, boolean keep, String type) {
        ad.start(a, keep ? null : codes::add, type);
        App.turn(100);
        return codes.toString();
    }

    /**
     * A null value removes the key, because Properties rejects null values. This is how a key is
     * cleared for a test case and how a key that was absent is restored.
     */
    void set(String key, String value) {
        if (value == null) p.remove(key); else p.setProperty(key, value);
    }

    // Catches the game's video ad ("1" or blank) not reporting 1,3,2,5 in order.
    @Test
    public void videoAd() throws Exception {
        Activity a = App.startAndAgree();
        ToolPlug ad = PlugManager.getInstance().getToolPlug("ChannelAd", a);
        start(ad, a, false, "1");
        // The first start with type "1" has already added four codes, so the blank type must add
        // the same four again to reach eight.
        assertEquals("[1, 3, 2, 5, 1, 3, 2, 5]", start(ad, a, false, ""));
    }

    // Catches insert ("2") not giving 1,3 then 5 on close(), a null callable dropping the last one.
    @Test
    public void insertAdCloseAndNullCallable() throws Exception {
        Activity a = App.startAndAgree();
        ToolPlug ad = PlugManager.getInstance().getToolPlug("ChannelAd", a);
        assertEquals("[1, 3]", start(ad, a, false, "2"));
        ad.close();
        App.turn(100);
        assertEquals("[1, 3, 5]", codes.toString());
        assertEquals("[1, 3, 5, 1, 3, 2, 5]", start(ad, a, true, "1"));
    }

    // Catches no "adId" fallback for a blank/"null" adPosId, no position not giving 6.
    @Test
    public void positionFallback() {
        String pos = p.getProperty("ngad.adPosId");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // Each row holds adPosId, adId and the expected codes. A blank or literal "null"
            // position with adId set must act like a normal video ad, while a row with neither key
            // set must give only [6].
            for (String[] c : new String[][]{{"", "AD", "[1, 3, 2, 5]"}, {"null", "AD", "[1, 3, 2, 5]"}, {null, null, "[6]"}}) {
                set("ngad.adPosId", c[0]);
                set("ngad.adId", c[1]);
                // getPlug followed by init(a) is used here, so each pass initialises the plug
                // against the properties just set.
                ToolPlug ad = (ToolPlug) PlugManager.getInstance().getPlug("ChannelAd");
                ad.init(a);
                // The list is cleared for each case so the assertion sees only that case's codes.
                codes.clear();
                assertEquals(c[2], start(ad, a, false, "1"));
            }
        } finally {
            set("ngad.adPosId", pos);
            set("ngad.adId", null);
        }
    }
}

package com.pritatix.hermes;

import static org.junit.Assert.*;

import com.PritaTor.HermesAdBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    // catches a missing initFromActivity in the init callback, and lost or reordered ad callbacks
    @Test
    public void rewardVideoReportsToJs() throws Exception {
        RealNameTest.agree();
        java.lang.reflect.Field f = Class.forName("com.PritaTor.Ad.HermesAdBridge").getDeclaredField("activity");
        f.setAccessible(true);
        assertSame(App.activity, f.get(null));
        App.scripts().clear();
        HermesAdBridge.showRewardVideoAD("s");
        App.turn(100);
        assertEquals(Arrays.asList("cc.PritaTixADLog.invoke(\"video\", \"s\", 1);",
                "cc.HermesAdBridge.didShowCallback(1);", "cc.HermesAdBridge.didCloseCallback(1);",
                "cc.PritaTixADLog.invoke(\"video\", \"s\", 2);"), App.scripts());
        HermesAdBridge.initFromJs("u", "p", "c", "pr", "a", "id", "g", "media", "e");
        assertEquals("media", HermesAdBridge.getAdMedia());
    }
}

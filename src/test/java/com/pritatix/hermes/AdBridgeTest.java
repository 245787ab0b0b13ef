/*
 * Starts the app, checks by reflection that the ad bridge's static activity is the started one,
 * then clears the scripts so that only the reward video's own scripts are compared, in order, with
 * the exact expected list.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;

import com.PritaTor.HermesAdBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    // catches a missing initFromActivity in the init callback, and lost or reordered ad callbacks
    @Test
    public void rewardVideoReportsToJs() throws Exception {
        App.startAndAgree();
        // mActivity is private and static, so it is read with setAccessible and get(null).
        Field activity = HermesAdBridge.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        assertSame(App.activity, activity.get(null));
        App.scripts().clear();
        HermesAdBridge.showRewardVideoAD("s");
        App.turn(100);
        assertEquals(Arrays.asList("cc.PritaTixADLog.invoke(\"video\", \"s\", 1);",
                "cc.HermesAdBridge.didShowCallback(1);", "cc.HermesAdBridge.didCloseCallback(1);",
                "cc.PritaTixADLog.invoke(\"video\", \"s\", 2);"), App.scripts());
    }
}

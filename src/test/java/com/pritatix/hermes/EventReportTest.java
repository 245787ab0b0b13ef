package com.pritatix.hermes;

import static org.junit.Assert.*;

import com.PritaTor.PritatixBridge;
import com.pritatix.sdk.plug.PlugManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    // Catches a JS event report not reaching LogMonitor's SDK log.
    @Test
    public void reportReachesLog() throws Exception {
        App.startAndAgree();
        PritatixBridge.eventReport("level_up", "{\"lv\":3}");
        App.turn(100);
        assertTrue(AccountTest.logged("LogMonitor event level_up {\"lv\":3}"));
    }

    // Catches an event for an unknown or non-monitor plug type being delivered anyway, or throwing.
    @Test
    public void unknownPlugDropsEvent() {
        PlugManager.getInstance().eventReport("NoSuchPlug", "e1", "p");
        PlugManager.getInstance().eventReport("ChannelAd", "e1", "p");
        assertFalse(AccountTest.logged("e1"));
    }
}

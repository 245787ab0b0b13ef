/*
 * Tests start-up, lifecycle forwarding and the permission result through private state reached
 * with setAccessible, and through ad-bridge calls logged under the HermesAd tag. Each test resets
 * the state it reads before acting: the log before lifecycle steps, and AppLog's config and the
 * helper's flag before permission results.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.applog.AppLog;
import com.pritatix.sdk.plug.*;

import org.cocos2dx.javascript.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static String logs(String tag) {
        // Joins every message under the tag, each with a trailing newline, so a sequence can be
        // compared as one string.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg + "\n").reduce("", String::concat);
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // Catches plugs not loaded, no ad-module init, a splash not shown or not hidden.
    @Test
    public void startLoadsPlugsInitsAdsAndShowsSplashUntilHidden() throws Exception {
        ViewGroup content = App.start().findViewById(android.R.id.content);
        PlugManager pm = PlugManager.getInstance();
        assertTrue(pm.getMonitorPlug("LogMonitor") instanceof LogMonitor);
        assertTrue(((Map<?, ?>) field(PlugManager.class, "mToolPlugMap").get(pm)).get("ChannelAd") instanceof ChannelAd);
        assertTrue(logs("HermesAd").contains("initFromApplication com.pritatix.hermes"));
        // Two children with an ImageView last shows that the splash sits above the engine's view.
        assertTrue(content.getChildCount() == 2 && content.getChildAt(1) instanceof ImageView);
        Method hide = AppExtension.class.getDeclaredMethod("hideSplash");
        hide.setAccessible(true);
        // hideSplash is private and static, hence invoke(null); the removal runs on the UI thread,
        // so the looper turns before the children are counted.
        hide.invoke(null);
        App.turn(50);
        assertEquals(1, content.getChildCount());
    }

    // Catches a lifecycle step not forwarded to the plug listeners or the ad bridge.
    @Test
    public void lifecycleReachesPlugListenersAndAdBridge() {
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        List<String> seen = new ArrayList<>();
        PlugManager.getInstance().registerActivityActionListener(new PlugManager.IActivityActionListener() {
            public void onActivityResult(int q, int r, Intent d) { seen.add("result" + q + r); }
            public boolean onNewIntent(Intent i) { return seen.add(i.getAction()); }
            public void onStart() { seen.add("start"); }
            public void onResume() { seen.add("resume"); }
            public void onPause() { seen.add("pause"); }
            public void onStop() { seen.add("stop"); }
            public void onDestroy() { seen.add("destroy"); }
        });
        // Clearing the log drops the HermesAd lines from setup, so only the steps below are
        // compared.
        ShadowLog.clear();
        c.pause().resume().newIntent(new Intent("x"));
        shadowOf(c.get()).callOnActivityResult(7, 1, null);
        c.pause().stop().restart().stop().destroy();
        // restart reaches the listeners as start, newIntent records its action x, and
        // callOnActivityResult(7, 1) records result71.
        assertEquals("[pause, resume, x, result71, pause, stop, start, stop, destroy]", seen.toString());
        // Only resume, stop and destroy reach the ad bridge, so the second pause and the start
        // leave no line.
        assertEquals("onResume\nonStop\nonStop\nonDestroy\n", logs("HermesAd"));
    }

    // Catches a denied, partly denied or empty result starting AppLog, or a granted one not.
    @Test
    public void onlyFullyGrantedPermissionResultStartsAppLog() throws Exception {
        AppActivity a = App.start();
        // Nulling AppLog's config and the helper's inited flag undoes the start, so the null check
        // passes only if no result below started AppLog.
        field(AppLog.class, "config").set(null, null);
        field(RangersAppLogHelper.class, "inited").set(null, false);
        String[] p = {"a", "b"};
        a.onRequestPermissionsResult(1, p, new int[]{-1, -1});
        a.onRequestPermissionsResult(1, p, new int[]{0, -1});
        // An empty result must not count as granted, even though none of its entries is denied.
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(AppLog.getInitConfig());
        a.onRequestPermissionsResult(1, p, new int[]{0, 0});
        assertNotNull(AppLog.getInitConfig());
    }
}

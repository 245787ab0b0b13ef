/*
 * Tests PlugManager, obtained through getInstance, which loads the plugs named in the
 * comma-separated plugs property and hands out monitor, tool and social plugs. reload rewrites
 * that property and re-runs initOnApplication, and the @After method writes the original list
 * back. The inner class L records each callback in seen, so listeners can check the order in which
 * login, logout and new-intent events arrive.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.*;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PlugManagerTest {
    final PlugManager pm = PlugManager.getInstance();
    final Application app = RuntimeEnvironment.getApplication();
    final Properties props = PropertiesUtil.getProperties();
    /**
     * Read when the test instance is built, before any test changes it, so restore can write back
     * the configured list.
     */
    final String plugs = props.getProperty("plugs");
    final List<String> seen = new ArrayList<>();

    /**
     * Each instance records its name. "a" unregisters itself during dispatch and "b" returns true
     * to consume the intent, so "c" must never be reached.
     */
    class L implements PlugManager.IActivityActionListener, IOnLoginListener {
        final String name;
        L(String name) { this.name = name; }
        public boolean onNewIntent(Intent i) {
            seen.add(name);
            if (name.equals("a")) pm.unregisterActivityActionListener(this);
            return name.equals("b");
        }
        /**
         * Records whether LogMonitor had already logged the login when this listener ran, so "true
         * in" means monitor plugs are told first.
         */
        public void onLogin(String u) { seen.add(AccountTest.logged("LogMonitor login " + u) + " in"); }
        public void onLogout(String u) { seen.add(AccountTest.logged("LogMonitor logout " + u) + " out"); }
        public void onActivityResult(int r, int c, Intent d) {}
        public void onStart() {}
        public void onResume() {}
        public void onPause() {}
        public void onStop() {}
        public void onDestroy() {}
    }

    @After
    public void restore() {
        props.setProperty("plugs", plugs);
    }

    void reload(String names) {
        props.setProperty("plugs", names);
        pm.initOnApplication(app);
    }

    // Catches the app not loading the configured plugs by kind.
    @Test
    public void appLoadsPlugs() {
        assertTrue(pm.getMonitorPlug("LogMonitor") instanceof LogMonitor);
        assertTrue(pm.getToolPlug("ChannelAd", app) instanceof ChannelAd);
    }

    // Catches a bad plug name stopping the load, isPlugSupport matching part of a name.
    @Test
    public void plugNames() {
        // NoSuchPlug comes first, so a name that fails to load must not stop LogMonitor from
        // loading after it.
        reload("NoSuchPlug,LogMonitor");
        assertNotNull(pm.getMonitorPlug("LogMonitor"));
        assertTrue(pm.isPlugSupport("LogMonitor"));
        assertFalse(pm.isPlugSupport("Monitor"));
        assertFalse(pm.isPlugSupport("ChannelAd"));
    }

    // Catches getToolPlug not caching, or giving a non-ToolPlug or unknown plug.
    @Test
    public void toolPlugs() {
        // ChannelAd is left out of plugs, yet getToolPlug is still expected to return it.
        reload("LogMonitor");
        Activity a = Robolectric.buildActivity(Activity.class).get();
        ToolPlug ad = pm.getToolPlug("ChannelAd", a);
        assertTrue(ad instanceof ChannelAd);
        assertSame(ad, pm.getToolPlug("ChannelAd", a));
        // LogMonitor is loaded but is a monitor plug, so it must not come back as a tool plug.
        assertNull(pm.getToolPlug("LogMonitor", a));
        assertNull(pm.getToolPlug("NoSuchPlug", a));
    }

    // Catches getSocialPlug not loading "<Capitalised>Social" and caching it, or unknown not null.
    @Test
    public void socialPlugs() {
        // The mixed-case "qQ" must still map to QqSocial.
        Object qq = pm.getSocialPlug("qQ", app);
        assertTrue(qq instanceof QqSocial);
        assertSame(qq, pm.getSocialPlug("qQ", app));
        assertNull(pm.getSocialPlug("Weibo", app));
    }

    // Catches listeners told before monitor plugs, a consumed intent passed on, a re-init keeping listeners,
    // a listener unregistering itself breaking the dispatch.
    @Test
    public void listeners() {
        pm.registerLoginListener(new L("l"));
        pm.login("u1");
        pm.logout("u1");
        for (String n : new String[]{"a", "b", "c"}) pm.registerActivityActionListener(new L(n));
        pm.onNewIntent(new Intent());
        // "c" is missing because "b" consumed the intent. "a" appears even though it unregistered
        // itself during the same dispatch.
        assertEquals(List.of("true in", "true out", "a", "b"), seen);
        // After re-init the earlier listeners must be gone: neither the login nor the intent adds
        // to seen, which stays at four entries.
        pm.initOnApplication(app);
        pm.login("u2");
        pm.onNewIntent(new Intent());
        assertEquals(4, seen.size());
    }
}

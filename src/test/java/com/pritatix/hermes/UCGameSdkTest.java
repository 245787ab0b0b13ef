/*
 * Tests UCGameSdk against the shell's event publisher: guard exceptions before init, parameter
 * checks, init and reload driven by published events, and detaching a receiver. Each test gets a
 * new UCGameSdk made through its private constructor, plus a Rec that records which subscribed
 * event numbers arrive. The @After method detaches both Rec and the SDK's own eventReceiver so
 * nothing stays subscribed between tests.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;

import android.app.Activity;
import cn.gundam.sdk.shell.even.*;
import cn.gundam.sdk.shell.exception.*;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import java.lang.reflect.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * Records event numbers in arrival order. Each handler receives the published String but notes
     * only which event came.
     */
    static class Rec extends SDKEventReceiver {
        final List<Integer> got = new ArrayList<>();
        @Subscribe(event = 1) void one(String s) { got.add(1); }
        @Subscribe(event = 2) void two(String s) { got.add(2); }
        @Subscribe(event = 99) void other(String s) { got.add(99); }
    }

    UCGameSdk sdk;
    Rec rec;
    Activity act;
    final SDKParams p = new SDKParams();

    @Before
    public void fresh() throws Exception {
        Constructor<UCGameSdk> c = UCGameSdk.class.getDeclaredConstructor();
        c.setAccessible(true);
        sdk = c.newInstance();
        rec = new Rec();
        // One entry makes p count as non-empty params for pay and the other calls.
        p.put("k", "v");
    }

    @After
    public void detach() throws Exception {
        rec.detach();
        Field f = UCGameSdk.class.getDeclaredField("eventReceiver");
        f.setAccessible(true);
        ((BaseReceiver) f.get(sdk)).detach();
    }

    /**
     * Clears the record, starts init, then polls up to 100 times, turning 20 each time, until
     * event 1 has arrived.
     */
    void init(UCGameSdk s) throws Exception {
        rec.got.clear();
        s.initSdk(act, new SDKParams());
        for (int i = 0; i < 100 && !rec.got.contains(1); i++) App.turn(20);
    }

    void initFresh() throws Exception {
        act = App.startAndAgree();
        detach();
        fresh();
        init(sdk);
    }

    // Catches a call skipping its activity or init check.
    @Test
    public void guardsBeforeInit() {
        // A bare activity is enough, because these calls must fail on the init check.
        act = new Activity();
        assertThrows(AliLackActivityException.class, () -> sdk.initSdk(null, p));
        assertThrows(AliLackActivityException.class, () -> sdk.login(null, p));
        Class<AliNotInitException> no = AliNotInitException.class;
        assertThrows(no, () -> sdk.login(act, p));
        assertThrows(no, () -> sdk.pay(act, p));
        assertThrows(no, () -> sdk.submitRoleData(act, p));
        assertThrows(no, () -> sdk.logout(act, p));
        assertThrows(no, () -> sdk.exit(act, p));
        assertThrows(no, () -> sdk.execute(act, p));
    }

    // Catches pay/submitRoleData/execute taking null/empty params, or execute no action.
    @Test
    public void argumentChecks() throws Exception {
        initFresh();
        Class<IllegalArgumentException> bad = IllegalArgumentException.class;
        // Each call must reject both null and empty params.
        for (SDKParams q : new SDKParams[]{null, new SDKParams()}) {
            assertThrows(bad, () -> sdk.pay(act, q));
            assertThrows(bad, () -> sdk.submitRoleData(act, q));
            assertThrows(bad, () -> sdk.execute(act, q));
        }
        // p is non-empty but names no action, so execute must still reject it.
        assertThrows(bad, () -> sdk.execute(act, p));
    }

    // Catches init not publishing 1 after 201, a second init reloading, 202 not going IDLE (reload) with 2.
    @Test
    public void initStates() throws Exception {
        initFresh();
        assertTrue(rec.got.contains(1));
        sdk.pay(act, p);
        // Counts event-1 deliveries so far, so the next assertion can require exactly one more
        // from the second initSdk.
        int ones = Collections.frequency(rec.got, 1);
        sdk.initSdk(act, new SDKParams());
        assertEquals(ones + 1, Collections.frequency(rec.got, 1));
        sdk.pay(act, p);
        // Publishing 202 by hand must reach Rec as event 2.
        EventPublisher.instance().publish(202, "closed");
        assertTrue(rec.got.contains(2));
        // After defaultSdk and then the test instance are initialised again, the final pay must
        // not throw.
        UCGameSdk.defaultSdk().initSdk(act, new SDKParams());
        init(sdk);
        App.turn(100);
        sdk.pay(act, p);
    }

    // Catches unregisterSDKEventReceiver leaving the receiver attached.
    @Test
    public void unregisterDetaches() {
        sdk.registerSDKEventReceiver(rec);
        EventPublisher.instance().publish(99, "x");
        // Only the publish before unregistering may be recorded, so got must hold a single 99.
        sdk.unregisterSDKEventReceiver(rec);
        EventPublisher.instance().publish(99, "x");
        assertEquals(List.of(99), rec.got);
    }
}

/*
 * Checks the device values PritatixBridge reports after the app starts and the user agrees. Before
 * each test, Robolectric shadows are given a known IMEI and Wi-Fi MAC. The second test withdraws
 * phone-state permission, so the IMEI must come back as "unknow" while the MAC is still reported.
 */
package com.pritatix.hermes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.*;
import android.telephony.TelephonyManager;
import com.PritaTor.PritatixBridge;
import com.pritatix.sdk.util.PropertiesUtil;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    static final String IMEI = "356938035643809", MAC = "0a:1b:2c:3d:4e:5f";
    final Application app = RuntimeEnvironment.getApplication();
    ShadowTelephonyManager phone;

    @Before
    public void device() {
        // The shadow is kept in a field so imeiWithoutPermission can withdraw the permission after
        // this setup has run.
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setImei(IMEI);
        // The MAC reaches the app only through the WifiManager connection info, so a WifiInfo is
        // built, given the MAC and installed on the WifiManager shadow.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(MAC);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    // Catches IMEI, Wi-Fi MAC, channel id or the unread OAID ("unknow") wrong at the bridge.
    @Test
    public void deviceInfo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        App.startAndAgree();
        assertEquals(IMEI, PritatixBridge.getIMEI());
        assertEquals(MAC, PritatixBridge.getMac());
        // The channel id is compared with the channelType property rather than a literal, so the
        // test follows whatever value is configured.
        assertEquals(PropertiesUtil.getPropertiesValue("channelType"), PritatixBridge.getChannelId());
        assertEquals("unknow", PritatixBridge.getOAID());
    }

    // Catches a refused IMEI not left out (or taking the MAC with it).
    @Test
    public void imeiWithoutPermission() throws Exception {
        phone.setReadPhoneStatePermission(false);
        App.startAndAgree();
        assertEquals("unknow", PritatixBridge.getIMEI());
        assertEquals(MAC, PritatixBridge.getMac());
    }
}

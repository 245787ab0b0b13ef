/*
 * Drives the privacy agreement flow shown at app start. It covers the index dialog, the prompt for
 * each permission group after agreeing, the remind dialog on refusal, and the permission list
 * whose row taps decide whether the agree button is enabled. Views are found and clicked by
 * resource name through App, and permission requests are read back from the activity's Robolectric
 * shadow.
 */
package com.pritatix.hermes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.PritaTor.PritatixBridge;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {
    static final String PHONE = "android.permission.READ_PHONE_STATE", STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Reads the title of each of n prompts in turn. It presses btn_positive on every prompt but
     * the last, which gets the given button, then appends the permissions last requested. For n =
     * 2 the result is two titles followed by the bracketed permission list.
     */
    static String prompts(int n, String last) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(((TextView) App.find("alertdialog_title_text")).getText()).append(' ');
            App.click(i < n - 1 ? "btn_positive" : last);
        }
        return b + Arrays.toString(shadowOf(App.activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Walks the adapter rows from index 0 until the name matches and returns that row's clickable
     * rl_layout. A name not in the list runs past the adapter's rows, so callers must pass an
     * existing name.
     */
    static View row(String name) {
        ListView list = (ListView) App.find("rl_per");
        for (int i = 0; ; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (((TextView) v.findViewById(R.id.tv_per_name)).getText().toString().equals(name)) return v.findViewById(R.id.rl_layout);
        }
    }

    // Catches no index dialog, wrong prompts, permissions not requested, plugs or UC SDK not inited.
    @Test
    public void agreeingPromptsEachGroupRequestsThemAndInits() {
        App.start();
        assertTrue(((TextView) App.find("tv_html")).getText().toString().contains("《用户协议》"));
        // Cleared so the log checks below see only output from after agreeing.
        ShadowLog.clear();
        App.click("lt_btn_positive");
        // Accepting both prompts must produce one request that holds both permissions.
        assertEquals("电话权限 存储权限 [" + PHONE + ", " + STORAGE + "]", prompts(2, "btn_positive"));
        assertTrue(AppStartTest.logs("PritatixSDK").contains("LogMonitor init"));
        assertTrue(AppStartTest.logs("Pritatix").contains("initCallBack true"));
        assertEquals(1, PritatixBridge.isInited());
    }

    // Catches a refusal not asking again, or "back to reading" closing the index dialog.
    @Test
    public void refusingAsksAgainAndBackToReadingKeepsTheIndex() {
        App.start();
        App.click("lt_btn_negative");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(App.activity.getString(R.string.lt_remind_text), shadowOf(alert).getTitle() + "");
        Button back = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(App.activity.getString(R.string.lt_privacy_policy_positive), back.getText() + "");
        back.performClick();
        App.turn(100);
        assertFalse(alert.isShowing());
        assertTrue(App.find("lt_btn_positive").isShown());
    }

    // Catches the mandatory rule not gating agreement, an optional pick not saved or asked, a granted or cancelled group requested.
    @Test
    public void listChoicesGateAgreementAndPickPrompts() {
        // Phone permission is already granted, so its group must not be prompted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        App.start();
        View ok = App.find("lt_btn_positive");
        // Tapping the storage row once must disable the agree button, and tapping it again must
        // enable it.
        row("存储权限").performClick();
        assertFalse(ok.isEnabled());
        row("存储权限").performClick();
        assertTrue(ok.isEnabled());
        // Picking the optional notification row must be saved under NOTIFICATION and add a
        // notification prompt.
        row("通知权限").performClick();
        App.click("lt_btn_positive");
        assertEquals(true, SharedPreferencesUtil.get(App.activity, "NOTIFICATION", false));
        // The storage prompt is accepted and the notification prompt cancelled, so only storage is
        // requested.
        assertEquals("存储权限 通知权限 [" + STORAGE + "]", prompts(2, "btn_cancle"));
    }
}

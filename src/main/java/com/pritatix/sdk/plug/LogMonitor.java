/*
 * Logs each monitor call under the SDK tag, with either the user id or the event name and
 * properties appended, and reports nowhere else. initOnApplication is not overridden, so the
 * application start leaves no LogMonitor line; init, called from the activity, writes the first
 * one.
 */
package com.pritatix.sdk.plug;

import android.content.Context;

import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

/**
 * Monitor plug that writes each event to the SDK log.
 */
public class LogMonitor extends MonitorPlug {

    @Override
    public void init(Context context) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "LogMonitor init");
    }

    @Override
    public void register(String userId) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "LogMonitor register " + userId);
    }

    @Override
    public void login(String userId) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "LogMonitor login " + userId);
    }

    @Override
    public void pay(String userId) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "LogMonitor pay " + userId);
    }

    @Override
    public void logout(String userId) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "LogMonitor logout " + userId);
    }

    @Override
    public void eventReport(String eveName, String props) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "LogMonitor event " + eveName + " " + props);
    }
}

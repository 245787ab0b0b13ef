/*
 * Application subclass that installs MultiDex and runs the ad bridge's application-level init only
 * in the main process. The main process is recognized by matching the manifest process name
 * against the name found for the current pid, so secondary processes skip the ad init.
 */
package com.PritaTor;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.pritatix.sdk.PritatixApplication;

import java.util.List;

public class HermesApplication extends PritatixApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // If getProcessName returns null, equals gives false and the process is treated as not
        // main.
        if (getApplicationInfo().processName.equals(getProcessName(this))) {
            Log.e("Hermes", "HermesApplication.onCreate, is main process ? yes");
            HermesAdBridge.initFromApplication(this, getApplicationContext());
        } else {
            Log.e("Hermes", "HermesApplication.onCreate, is main process ? no");
        }
    }

    /**
     * Searches the running processes for this pid; returns null if the list is unavailable or no
     * entry matches.
     */
    private String getProcessName(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()
                    && procInfo.processName != null) {
                return procInfo.processName;
            }
        }
        return null;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Placed after super.attachBaseContext so the base context is set first.
        MultiDex.install(this);
    }
}

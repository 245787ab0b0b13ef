/*
 * Sets up the AppLog analytics library with an app id, name and channel read from string
 * resources. init loads these values and schedules the setup five seconds later.
 * onGrantPermissions can run it sooner. The synchronized doInit and the inited flag make the setup
 * run only once per process, whichever path reaches it first.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.pritatix.hermes.R;

import java.util.Timer;
import java.util.TimerTask;

public class RangersAppLogHelper {
    /**
     * Written by init on the caller's thread and read by doInit, possibly on the timer thread.
     */
    private static String appId;
    private static String appName;
    private static String channelName;
    /**
     * Stays null until the library reports the identifier through the observer set in doInit.
     */
    private static IOaidObserver.Oaid oaid;
    /**
     * Read and set only inside the synchronized doInit, so the later of the timer and permission
     * calls returns at once.
     */
    private static boolean inited;

    public static void init(@NonNull Activity activity) {
        Context context = activity.getApplicationContext();
        appId = context.getResources().getString(R.string.appId);
        appName = context.getResources().getString(R.string.appName);
        channelName = context.getResources().getString(R.string.channel);
        
        // doInit runs 5000 ms later on the Timer's own background thread, not the UI thread; the
        // thread ends after it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                doInit(activity);
            }
        }, 5000);
    }

    /**
     * Runs the setup immediately, unless it already ran. It relies on init having already loaded
     * appId, appName and channelName.
     */
    static void onGrantPermissions(Activity activity) {
        doInit(activity);
    }

    private static synchronized void doInit(Activity activity) {
        if (inited) {
            return;
        }
        // Set before any setup step, so a failure later in this method is not retried.
        inited = true;
        final InitConfig config = new InitConfig(appId, channelName);
        config.setAppName(appName);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // The identifier arrives asynchronously and is kept in the static field, overwriting any
        // earlier value.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(@NonNull final Oaid oaid) {
                RangersAppLogHelper.oaid = oaid;
            }
        });
        AppLog.setEnableLog(false);
        AppLog.init(activity, config);
        // Sends one registration event and one purchase event with fixed arguments, once per
        // process, right after the library starts.
        GameReportHelper.onEventRegister("is_null", true);
        GameReportHelper.onEventPurchase("is_null", "is_null", "is_null", 1, "is_null", "¥", true, 1);
    }
}

// Stand-in for the UC game SDK itself (a sign-in service). Every answer is an event published through
// EventPublisher, posted to the main looper: 201 init ok; 11 login ok (a new session id), 12 login failed;
// 13 logout ok, 14 logout failed; 15 exit ok, 16 exit canceled; 17 native service done (the action);
// 18 pay failed (no payment here). 12, 14 and 16 are never published by this stand-in.
package cn.uc.gamesdk.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.param.SDKParams;

import java.util.UUID;

class ShellSdk implements ISdk {
    private static final String TAG = "ShellSdk";
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void init(Activity activity, SDKParams params) {
        publish(201, "init ok");
    }

    @Override
    public void execute(Activity activity, SDKParams params) {
        String function = params.getFunction();
        switch (String.valueOf(function)) {
            case "login" -> publish(11, "sid-" + UUID.randomUUID());
            case "logout" -> publish(13, "logout ok");
            case "exit_sdk" -> publish(15, "exit ok");
            case "pay" -> publish(18, "unpaid");
            case "exec_native_service" -> publish(17, params.get("action", ""));
            case "submit_extend_data" -> Log.d(TAG, "submit_extend_data " + params);
            default -> Log.w(TAG, "unknown function " + function);
        }
    }

    private void publish(int event, Object arg) {
        main.post(() -> EventPublisher.instance().publish(event, arg));
    }
}

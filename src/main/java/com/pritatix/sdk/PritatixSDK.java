/*
 * Runs the SDK's session as one shared instance. initSDK stores the activity and callbacks, then
 * after the privacy dialog walks the permission groups one dialog at a time, requests the
 * confirmed permissions and starts the plugs and UCGameSdk. Account methods store the caller's
 * callback and ask UCGameSdk; the answer comes back later as an event to the receiver, which turns
 * it into JSON through result or failure and hands it to whichever callback was stored last.
 * initSDK has to run first, because every other call uses the activity it stores.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.dialog.QueryIdCardDialog;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.view.PermissionConfirmDialog;
import com.pritatix.sdk.view.PrivacyPolicyIndexDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry: privacy agreement and init, then account actions through UCGameSdk, whose
 * results arrive as events and go back as JSON text to the IPritaTixCallback.
 */
public class PritatixSDK {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static PritatixSDK instance;
    /**
     * Set by initSDK and used by every account call, every dialog and getDeviceInfo.
     */
    private Activity mActivity;
    /**
     * Overwritten by initSDK and by each account call, so with two calls in flight that pass
     * different callbacks, both results go to the later one.
     */
    private IPritaTixCallback mCallback;
    private Callable mInitCallable;
    /**
     * Session id of the last successful login. The logout event carries no id, so the id is kept
     * here for the plugs and cleared after logout.
     */
    private String mSid;

    /**
     * Attached to the event publisher when built. The numbers are those the UC SDK shell
     * publishes: 1 and 2 init succeeded or failed, 11/12 login, 13/14 logout, 15/16 exit, 17
     * a native service done.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        void onInitSucc(String des) {
            onInitResult(true);
        }

        @Subscribe(event = 2)
        void onInitFailed(String des) {
            onInitResult(false);
        }

        @Subscribe(event = 11)
        void onLoginSucc(String sid) {
            mSid = sid;
            // The plugs hear of the login before the game's callback does.
            PlugManager.getInstance().login(sid);
            mCallback.loginCallBack(result("sid", sid));
        }

        @Subscribe(event = 12)
        void onLoginFailed(String message) {
            mCallback.loginCallBack(failure(message));
        }

        @Subscribe(event = 13)
        void onLogoutSucc(String des) {
            // The plugs get the id before it is cleared.
            PlugManager.getInstance().logout(mSid);
            mSid = null;
            mCallback.loginOutCallBack(result("message", des));
        }

        @Subscribe(event = 14)
        void onLogoutFailed(String message) {
            mCallback.loginOutCallBack(failure(message));
        }

        @Subscribe(event = 15)
        void onExitSucc(String des) {
            mCallback.quitCallBack(result("message", des));
        }

        @Subscribe(event = 16)
        void onExitCanceled(String message) {
            mCallback.quitCallBack(failure(message));
        }

        @Subscribe(event = 17)
        void onExecuted(String action) {
            // No callback is told of this event.
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "executed " + action);
        }
    };

    private PritatixSDK() {
        // Registering here ties the receiver to the single instance, so it happens once however
        // often getInstance is called.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    public static synchronized PritatixSDK getInstance() {
        if (instance == null) {
            instance = new PritatixSDK();
        }
        return instance;
    }

    /**
     * Shows the privacy agreement at every start. Agreeing leads to the permission prompts, then
     * the plugs' and the UC SDK's init, whose result goes to initCallable as a Boolean.
     */
    public static void initSDK(Activity activity, IPritaTixCallback callback, Callable initCallable) {
        final PritatixSDK sdk = getInstance();
        sdk.mActivity = activity;
        sdk.mCallback = callback;
        sdk.mInitCallable = initCallable;
        // Chooses the agreement's resource prefix. An all-digit game value such as "1024" gives
        // "jys"; anything else, including a missing value, gives "lt".
        String prefix = PreCheck.isNum(sdk.getPropertiesValue(PropertiesUtil.GAME)) ? "jys" : "lt";
        new PrivacyPolicyIndexDialog(activity, prefix)
                .setOnClickBottomListener(new PrivacyPolicyIndexDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Starts the group walk at index 0 with an empty list of confirmed
                        // permissions.
                        sdk.askPermissions(sdk.groupsToAsk(), 0, new ArrayList<String>());
                    }
                }).show();
    }

    /**
     * The chosen permission groups that are not yet granted.
     */
    private List<String> groupsToAsk() {
        List<String> groups = new ArrayList<>();
        // Groups come in manifest order, e.g. "STORAGE,PHONE".
        for (String group : PermissionUtil.getDangerousPermissions(mActivity).split(",")) {
            // A group is asked about only when a true flag is stored under its name; with no
            // stored value, the default false skips it.
            if (!(Boolean) SharedPreferencesUtil.get(mActivity, group, false)) {
                continue;
            }
            for (String permission : PermissionUtil.getGroupPermissions(mActivity, group)) {
                // One ungranted permission is enough to ask about the whole group, and the break
                // keeps the group from being added twice.
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    groups.add(group);
                    break;
                }
            }
        }
        return groups;
    }

    /**
     * One confirmation a group, in turn. After the last one the confirmed groups' permissions are
     * requested together (an activity takes one request at a time), then the plugs and the UC SDK
     * are initialised.
     */
    private void askPermissions(final List<String> groups, final int index, final List<String> confirmed) {
        // Reached after the last dialog, or at once when no group needs asking.
        if (index >= groups.size()) {
            if (!confirmed.isEmpty()) {
                // All confirmed permissions go in one request with code 1; when none were
                // confirmed, no system prompt appears.
                ActivityCompat.requestPermissions(mActivity, confirmed.toArray(new String[0]), 1);
            }
            // The request is answered later through the activity, so the plugs and UCGameSdk start
            // without waiting for the user's choice.
            PlugManager.getInstance().initOnActivity(mActivity);
            try {
                // Success or failure comes back as event 1 or 2.
                UCGameSdk.defaultSdk().initSdk(mActivity, new SDKParams());
            } catch (Exception e) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "initSdk failed: " + e);
                // A throw is reported to the init callable as a failure at once.
                onInitResult(false);
            }
            return;
        }
        final String group = groups.get(index);
        // The default empty bean lets the dialog show even when the asset is missing or has no
        // entry for the group; the icon, title and text are then null.
        PrivacyPermissionBean bean = new PrivacyPermissionBean();
        try {
            // The asset is read and parsed again for each group.
            Map<String, PrivacyPermissionBean> beans = SdkConfigManager.getInstanse().getPrivacyPermissionMap(mActivity);
            if (beans.containsKey(group)) {
                bean = beans.get(group);
            }
        } catch (IOException e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "no privacy permission data: " + e);
        }
        PermissionConfirmDialog dialog = new PermissionConfirmDialog(mActivity);
        dialog.setIcon(bean.getmIcon());
        dialog.setTitle(bean.getmPerName());
        dialog.setMsg(bean.getmPerDesc());
        dialog.setListener(new PermissionConfirmDialog.PermissionTipListener() {
            @Override
            public void confirm() {
                // Both buttons move on to the next group, so each group gets one dialog; only
                // confirm adds the group's permissions.
                confirmed.addAll(Arrays.asList(PermissionUtil.getGroupPermissions(mActivity, group)));
                askPermissions(groups, index + 1, confirmed);
            }

            @Override
            public void cancle() {
                askPermissions(groups, index + 1, confirmed);
            }
        });
        dialog.show();
    }

    /**
     * The warning is suppressed because mInitCallable is a raw Callable; it receives a Boolean.
     */
    @SuppressWarnings("unchecked")
    private void onInitResult(boolean success) {
        if (mInitCallable != null) {
            mInitCallable.call(success);
        }
    }

    /**
     * {"status":"1", key: value}.
     */
    private static String result(String key, String value) {
        return json("1", key, value);
    }

    /**
     * {"status":"0","message": message}.
     */
    private static String failure(String message) {
        return json("0", "message", message);
    }

    /**
     * The map is a HashMap, so the key order of the JSON text is not fixed. A key of "status"
     * would replace the status.
     */
    private static String json(String status, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put(key, value);
        return JsonUtil.getInstance().toJson(map);
    }

    public String getPropertiesValue(String key) {
        return PropertiesUtil.getPropertiesValue(key);
    }

    public void login(IPritaTixCallback callback) {
        mCallback = callback;
        try {
            // The outcome arrives as event 11 or 12; only a throw is answered here, with the
            // exception's message.
            UCGameSdk.defaultSdk().login(mActivity, null);
        } catch (Exception e) {
            callback.loginCallBack(failure(e.getMessage()));
        }
    }

    public void logout(IPritaTixCallback callback) {
        mCallback = callback;
        try {
            UCGameSdk.defaultSdk().logout(mActivity, null);
        } catch (Exception e) {
            callback.loginOutCallBack(failure(e.getMessage()));
        }
    }

    public void accountCenter(IPritaTixCallback callback) {
        mCallback = callback;
        SDKParams params = new SDKParams();
        params.put("action", "account_center");
        try {
            UCGameSdk.defaultSdk().execute(mActivity, params);
        } catch (Exception e) {
            // Unlike the other account calls, a failure here is only logged; no callback hears of
            // it.
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "account center failed: " + e);
        }
    }

    public void quit(IPritaTixCallback callback) {
        mCallback = callback;
        try {
            // The outcome arrives as event 15 or 16.
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (Exception e) {
            callback.quitCallBack(failure(e.getMessage()));
        }
    }

    public void eventReport(String plugType, String eveName, String props) {
        PlugManager.getInstance().eventReport(plugType, eveName, props);
    }

    public void realNameAuth(Callable callable) {
        new QueryIdCardDialog(mActivity).showIdCardDialog(callable);
    }

    /**
     * JSON of what the device reports: imei and mac; a key that cannot be read is left out.
     */
    public String getDeviceInfo() {
        Map<String, String> info = new HashMap<>();
        Context ctx = mActivity.getApplicationContext();
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26, and older systems use getDeviceId. Both throw
            // SecurityException when the app lacks the permission they need, which leaves imei
            // out.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            if (imei != null) {
                info.put("imei", imei);
            }
        } catch (SecurityException e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "imei: " + e);
        }
        WifiInfo wifiInfo = ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            info.put("mac", wifiInfo.getMacAddress());
        }
        // An empty map gives "{}".
        return JsonUtil.getInstance().toJson(info);
    }
}

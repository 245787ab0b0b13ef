package com.pritatix.sdk;

import android.app.Application;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.plug.PlugManager;

/**
 * The SDK's Application: sets up toasts and loads the plugs named in the properties.
 */
public class PritatixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        PlugManager.getInstance().initOnApplication(this);
    }
}

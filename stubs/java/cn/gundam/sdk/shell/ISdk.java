// Stand-in for the UC game SDK shell's interface of a loaded SDK.
package cn.gundam.sdk.shell;

import android.app.Activity;

import cn.gundam.sdk.shell.param.SDKParams;

public interface ISdk {
    void init(Activity activity, SDKParams params);

    void execute(Activity activity, SDKParams params);
}

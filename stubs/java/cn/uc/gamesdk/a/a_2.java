// Stand-in for the UC game SDK's loader: loads (once) the stand-in SDK, ShellSdk.
package cn.uc.gamesdk.a;

import android.app.Application;

import cn.gundam.sdk.shell.ISdk;
import cn.uc.gamesdk.b.g;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private ISdk sdk;

    public static a_2 a() {
        return INSTANCE;
    }

    public synchronized ISdk a(Application app) {
        if (sdk == null) {
            g.a("Loader", "load", "stand-in SDK for " + app.getPackageName());
            sdk = new ShellSdk();
        }
        return sdk;
    }
}

// Stand-in for the UC game SDK's logger: writes to android.util.Log.
package cn.uc.gamesdk.b;

import android.content.Context;
import android.util.Log;

public class g {
    public static void a(Context context, String version) {
        Log.i("UCGameSdk", "shell " + version + " in " + context.getPackageName());
    }

    public static void a(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }

    public static void b(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }
}

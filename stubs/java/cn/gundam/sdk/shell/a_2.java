// Stand-in for the UC game SDK shell's holder of the current activity.
package cn.gundam.sdk.shell;

import android.app.Activity;

public class a_2 {
    private static Activity activity;

    public static void b(Activity current) {
        activity = current;
    }
}

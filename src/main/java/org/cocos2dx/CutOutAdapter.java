package org.cocos2dx;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Display-cutout checks for the running activity.
 */
public class CutOutAdapter {
    /**
     * True when the running activity's window reports a display cutout (API 28 and later).
     */
    public static boolean hasNotch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = ((Activity) Cocos2dxActivity.getContext()).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}

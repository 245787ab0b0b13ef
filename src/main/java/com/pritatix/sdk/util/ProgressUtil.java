/*
 * Keeps at most one progress dialog. Showing a new tip dismisses the old one, and the dialog
 * cannot be cancelled, so only dismiss removes it.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading tip at a time.
 */
public class ProgressUtil {
    private static ProgressDialog sDialog;

    public static void showTip(Activity activity, String msg) {
        dismiss();
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage(msg);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}

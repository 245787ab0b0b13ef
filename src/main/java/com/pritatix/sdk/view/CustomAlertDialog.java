/*
 * Setters pass straight to the builder, create builds the dialog and remembers it, and dismiss
 * closes it. Setters must come before create, since a dialog already built keeps the builder's
 * earlier settings. A second create replaces the remembered dialog, so dismiss then reaches only
 * the newest one.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An AlertDialog.Builder that keeps the dialog it creates, so that dismiss() can close it.
 */
public class CustomAlertDialog {
    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    public CustomAlertDialog(Activity activity) {
        mBuilder = new AlertDialog.Builder(activity);
    }

    public void setTitle(CharSequence title) {
        mBuilder.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mBuilder.setMessage(message);
    }

    public void setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
    }

    public AlertDialog create() {
        mDialog = mBuilder.create();
        return mDialog;
    }

    public void dismiss() {
        // Before create there is no dialog, so dismiss does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}

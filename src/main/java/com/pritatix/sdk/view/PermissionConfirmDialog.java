/*
 * Wraps a CustomScaleDialog that shows one permission prompt with an icon, a title, a message and
 * two buttons, and reports the user's choice to a PermissionTipListener. The constructor only
 * builds the dialog and registers a view callback. That callback reads mIcon, mTitle and mMsg, so
 * setIcon, setTitle and setMsg should be called before show().
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

public class PermissionConfirmDialog {
    private Context mContext;
    private CustomScaleDialog mDialog;
    private ImageView iv_icon;
    private TextView alertdialog_title_text;
    private TextView tv_content;
    private Button btn_positive;
    private TextView btn_cancle;
    private String mTitle;
    private String mMsg;
    private String mIcon;
    private PermissionTipListener mListener;

    public PermissionConfirmDialog(Context context) {
        mContext = context;
        setContentView();
    }

    private void setContentView() {
        mDialog = CustomScaleDialog.newInstance(mContext, 0);
        mDialog.setContentView("lt_permission_confirm_dialog", true);
        // Because the dialog is non-cancelable, closing it normally goes through the two buttons,
        // and both of them notify the listener.
        mDialog.setCancelable(false);


        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View rootView, int flag) {
                // Ids are resolved by name at runtime through ResUtil, so the layout must define
                // views with exactly these names.
                iv_icon = rootView.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
                alertdialog_title_text = rootView.findViewById(ResUtil.getResId(mContext, "id", "alertdialog_title_text"));
                tv_content = rootView.findViewById(ResUtil.getResId(mContext, "id", "tv_content"));
                btn_positive = rootView.findViewById(ResUtil.getResId(mContext, "id", "btn_positive"));
                btn_cancle = rootView.findViewById(ResUtil.getResId(mContext, "id", "btn_cancle"));
                // mIcon is a drawable name that is resolved the same way. setIcon swaps a blank
                // name for a built-in default.
                iv_icon.setImageResource(ResUtil.getResId(mContext, "drawable", mIcon));
                alertdialog_title_text.setText(mTitle);
                tv_content.setText(mMsg);
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button dismisses the dialog first and only then calls the listener,
                        // if one is set.
                        dismiss();
                        if (mListener != null) {
                            mListener.confirm();
                        }
                    }
                });

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mListener != null) {
                            mListener.cancle();
                        }
                    }
                });
            }
        });
    }

    //设置监听
    public void setListener(PermissionTipListener listener) {
        this.mListener = listener;
    }

    public void setIcon(String iconKey) {
        // A blank key falls back to a fixed drawable name, so after setIcon the view callback
        // always has a name to look up.
        if (PreCheck.isAnyBlank(iconKey)) {
            iconKey = "lt_ic_permission_phone";
        }
        this.mIcon = iconKey;
    }

    public void setTitle(String title) {
        if (PreCheck.isAnyBlank(title)) {
            // A blank title, or a blank message below, is replaced by a fixed default text.
            title = "提示";
        }
        this.mTitle = title;
    }

    public void setMsg(String msg) {
        if (PreCheck.isAnyBlank(msg)) {
            msg = "无内容";
        }
        this.mMsg = msg;
    }

    public void show() {
        if (mDialog != null) {
            // The context passed to the constructor must be an Activity, because it is cast here.
            mDialog.show((Activity) mContext);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface PermissionTipListener {
        void confirm();

        void cancle();
    }
}

/*
 * Shows a full-screen dialog with privacy or license text rendered from HTML, with either decline
 * and accept buttons or a back arrow, and reports the outcome to a Callable as "positive" or
 * "cancel". The constructor reads the channel and game properties, picks a layout and builds a
 * SystemBaseDialog whose view callback runs initViewAction. show() records the button flag, the
 * document type and the callback before showing the dialog. initViewAction reads all three to wire
 * the buttons, then fetches the HTML on a background thread and renders it on the UI thread.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.TextViewShowHtmlUtil;
import com.pritatix.sdk.util.UrlChangeHtmlContentUtil;

import java.util.HashMap;
import java.util.Map;

public class PrivacyPolicyDialog {
    private SystemBaseDialog mDialog;
    private TextView mTvHtmlView;
    private Activity mActivity;
    private Callable mCallback;
    private String channelNo;
    private String game;
    /**
     * Set by show(). When true, the decline and accept panel is shown; when false, only a back
     * arrow is shown.
     */
    private boolean mshowBtn = false; //是否显示按钮栏
    private ImageView backBtn;
    private LinearLayout buttonPanel;
    /**
     * This is the document type passed to the HTML loader. The value 3 switches the decline prompt
     * to the user-license message.
     */
    private int mType = 1;
    private WebView webview;
    private TextView titleText;
    private View closeButton;

    public PrivacyPolicyDialog(Activity activity) {
        this.mActivity = activity;
        channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String prefix;
        // When PreCheck.isNum accepts game, the jys prefix is used, otherwise lt. For example, a
        // numeric game gives the layout name jys_privacy_policy.
        if (PreCheck.isNum(game)) {
            prefix = "jys";
        } else {
            prefix = "lt";
        }
        mDialog = new SystemBaseDialog.Builder(activity)
                .setContentView(prefix + "_privacy_policy", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View rootView, int flag) {
                        initViewAction(rootView, flag);
                    }
                }).build();
    }

    /**
     * @param showButtons 是否显示按钮栏（否则显示返回按钮）
     */
    public void show(boolean showButtons, int type, Callable callable) {
        this.mCallback = callable;
        this.mshowBtn = showButtons;
        this.mType = type;
        // The fields above are assigned before showing, so that initViewAction, reached through
        // the view callback, sees this call's values.
        mDialog.show();
        // The window is stretched to fill the screen in both directions once it is shown.
        mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    private void initViewAction(View v, int flag) {

        final Activity activity = mActivity;
        int webviewId = ResUtil.getResId(activity, "id", "webview");
        int backBtnId = ResUtil.getResId(activity, "id", "back_image");
        int buttonPanelId = ResUtil.getResId(activity, "id", "button_panel");

        backBtn = v.findViewById(backBtnId);
        buttonPanel = v.findViewById(buttonPanelId);

        // Declining does not close the policy dialog. It first opens a second, non-cancelable
        // confirmation.
        Button negativeBtn = v.findViewById(ResUtil.getResId(activity, "id", "btn_negative"));
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remindText = ResUtil.getString(activity, "lt_remind_text");
                String cancelMsg = ResUtil.getString(activity, "lt_cancel_privacy_policy_msg");
                String negativeText = ResUtil.getString(activity, "lt_privacy_policy_negative");
                String positiveText = ResUtil.getString(activity, "lt_privacy_policy_positive");
                // For type 3 only the message key changes; the title and button texts are reloaded
                // from the same keys as the default.
                if (mType == 3) {//用户协议
                    remindText = ResUtil.getString(activity, "lt_remind_text");
                    cancelMsg = ResUtil.getString(activity, "lt_cancel_user_license_msg");
                    negativeText = ResUtil.getString(activity, "lt_privacy_policy_negative");
                    positiveText = ResUtil.getString(activity, "lt_privacy_policy_positive");
                }

                final CustomAlertDialog builder = new CustomAlertDialog(activity);
                builder.setTitle(remindText);
                builder.setCancelable(false);//设置点击外部是否能取消
                builder.setMessage(cancelMsg);
                //退出
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This closes only the confirmation. The policy dialog stays open, and the
                        // caller learns of the refusal through "cancel".
                        builder.dismiss();
                        if (mCallback != null)
                            mCallback.call("cancel");
                    }
                });

                //同意并且继续访问
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continuing closes the confirmation and returns to the policy text
                        // without calling the callback.
                        builder.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        Button positiveBtn = v.findViewById(ResUtil.getResId(activity, "id", "btn_positive"));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null)
                    mCallback.call("positive");
            }
        });

        if (mshowBtn) {
            // INVISIBLE keeps the back arrow's space in the layout, while GONE removes the panel's
            // space entirely.
            backBtn.setVisibility(View.INVISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);
        }

        mTvHtmlView = v.findViewById(ResUtil.getResId(activity, "id", "tv_html"));
        mTvHtmlView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvHtmlView.setMovementMethod(LinkMovementMethod.getInstance());
        //将网络html 转Html显示。
        ProgressUtil.showTip(mActivity, ResUtil.getString(mActivity, "lt_wait_page_load_msg")); // 等待页面加载提示
        // getHtml runs on a new thread so that it does not block the UI thread, and the views are
        // touched only inside runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String htmlContent = new UrlChangeHtmlContentUtil(mActivity, game, channelNo, mType).getHtml();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.dismiss();
                        new TextViewShowHtmlUtil(mActivity, mTvHtmlView).showProtocolTip(htmlContent);
                    }
                });
            }
        });

        thread.start();

    }

    class ProtocolObject {
        private Activity activity;

        public ProtocolObject(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public String getGame() {
            // The game is read from SdkConfigManager here, not from the game field filled in the
            // constructor.
            return SdkConfigManager.getInstanse().getGame();
        }

        @JavascriptInterface
        public void toProtocol() {
            if (webview == null) {
                return;
            }
            // Loads the bundled userLicense.html asset into the WebView, sets a matching title and
            // makes the close button, when present, dismiss the dialog.
            final String url = ResUtil.getAssetFileUri(activity, "html", "userLicense.html", false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleText.setText("星火游戏使用许可及用户协议");
                    webview.loadUrl(url);
                    if (closeButton == null) {
                        return;
                    }
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            });

        }

        @JavascriptInterface
        public void toPrivacyPolicy() {
            if (webview == null) {
                return;
            }
            // Same steps as toProtocol, but for the bundled privacy.html asset and its title.
            final String url = ResUtil.getAssetFileUri(activity, "html", "privacy.html", false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleText.setText("星火用户隐私协议");
                    webview.loadUrl(url);
                    if (closeButton == null) {
                        return;
                    }
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                }
            });

        }

        //动态权限
        @JavascriptInterface
        public String getDgPermissions() {
            // Returns a JSON object with the keys permissions, game and channelNo. When game
            // equals "wd", FACE is appended, so "A,B" becomes "A,B,FACE".
            String permissiones = PermissionUtil.getDangerousPermissions(mActivity);
            Map<String, String> map = new HashMap<>();
            if ("wd".equals(game)) {
                permissiones = permissiones + ",FACE";
            }
            map.put("permissions", permissiones);//动态申请的权限
            map.put("game", game);
            map.put("channelNo", channelNo);
            return new Gson().toJson(map);
        }
    }
}

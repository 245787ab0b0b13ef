/*
 * Shows a full-screen privacy-policy dialog that cannot be cancelled, built on SystemBaseDialog,
 * whose view callback finds the views and attaches the button handlers. When the layout is
 * inflated, a background thread fetches the agreement HTML while a progress tip shows. The UI
 * thread then renders that HTML and builds the permission list from the configured permission map,
 * filtered by the app's dangerous permissions. The confirm button stays disabled while any
 * required permission is unchecked. Confirming saves each choice to shared preferences, while
 * declining asks again and then finishes the activity and exits the process.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.CheckAndUpdateProtocolUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.TextViewShowHtmlUtil;
import com.pritatix.sdk.util.UrlChangeHtmlContentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 展示文本的Dialog
 */
public class PrivacyPolicyIndexDialog {
    /**
     * Created in the constructor, but its layout is inflated only when shown, so the view and
     * button fields stay null until show() has run.
     */
    private SystemBaseDialog mDialog;
    /**
     * Cast to Activity for the progress tip, runOnUiThread, display metrics and finish(), so
     * callers must pass an Activity.
     */
    private Context mCtx;

    private TextView mTvHtmlView;
    private Button btn_positive;
    private Button btn_negative;
    private GridView rl_per_gridview;
    private ListView rl_per_listview;
    /**
     * Created by showPermission only after the HTML has loaded; the required-permission check and
     * optData both read its data.
     */
    private PrivacyPermissionAdapter mAdapter;

    /**
     * Called after a confirm click has saved the choices and dismissed the dialog; when null,
     * confirming only saves and dismisses.
     */
    public OnClickBottomListener onClickBottomListener;


    public interface OnClickBottomListener {
        void onPositiveClick();
    }

    /**
     * Read once from properties and passed to the HTML loader; the ProtocolObject methods do
     * nothing while it is null.
     */
    private String game;

    /**
     * The layout name is prefix + "_privacy_policy_tip_dialog". Because auto-adapt is false,
     * SystemBaseDialog appends "_landscape" or "_portrait", giving for example
     * "lt_privacy_policy_tip_dialog_landscape" for the prefix "lt". setCanceled(false) ignores
     * outside touches and swallows the back key.
     */
    public PrivacyPolicyIndexDialog(Context ctx, String prefix) {
        mCtx = ctx;
        game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mDialog = new SystemBaseDialog.Builder(ctx)
                .setContentView(prefix + "_privacy_policy_tip_dialog", false)
                .setCanceled(false)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {

                    @Override
                    public void setViewAction(View view, int screenOrientation) {
                        // Runs from SystemBaseDialog.onCreate; initEvent must come second because
                        // it uses the buttons that initView looks up.
                        initView(view, screenOrientation);
                        initEvent();
                    }
                })
                .build();
    }

    private void initView(View view, int screenOrientation) {
        // Declared final so the background thread below can pass it to the HTML loader.
        final String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mTvHtmlView = view.findViewById(ResUtil.getResId(mCtx, "id", "tv_html"));

        mTvHtmlView.setMovementMethod(ScrollingMovementMethod.getInstance());
        //可以滚动
        mTvHtmlView.setMovementMethod(LinkMovementMethod.getInstance());
        btn_positive = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_positive));
        btn_negative = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_negative));

        // The tip stays up until the UI-thread runnable dismisses it once the fetch has returned.
        ProgressUtil.showTip((Activity) mCtx, ResUtil.getString(mCtx, "lt_wait_page_load_msg"));
        // The HTML is fetched off the main thread, and rendering plus list building are posted
        // back with runOnUiThread because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String htmlContent =
                        new UrlChangeHtmlContentUtil(mCtx, game, channelNo, 4).getHtml();
                ((Activity) mCtx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.dismiss();
                        new TextViewShowHtmlUtil(mCtx, mTvHtmlView).showProtocolTip(htmlContent);
                        // Called after the HTML is shown, so the permission list appears together
                        // with the loaded content.
                        showPermission(view, screenOrientation);
                    }
                });
                // Runs on the background thread right after the UI work is posted, and is skipped
                // when the configured channel number starts with "31".
                if (!SdkConfigManager.getInstanse().getChannelNo().startsWith("31")) {
                    CheckAndUpdateProtocolUtil.getInstance().checkVersion(mCtx);
                }
            }
        }).start();
    }

    /**
     * Turns each comma-separated dangerous-permission name that is a key of the permission map
     * into a row. For example, "STORAGE,CAMERA" with both keys present gives a required,
     * pre-checked STORAGE row and a CAMERA row restored from preferences.
     */
    private void showPermission(View view, int screenOrientation) {
        try {
            //获取权限列表
            Map<String, PrivacyPermissionBean> stringPrivacyPermissionBeanMap = SdkConfigManager.getInstanse().getPrivacyPermissionMap(mCtx);
            String[] dangerousPermissionsShows = PermissionUtil.getDangerousPermissions(mCtx).split(",");
            List<PrivacyPermissionBean> listPers = new ArrayList<>();
            for (String show : dangerousPermissionsShows) {
                if (stringPrivacyPermissionBeanMap.containsKey(show)) {
                    PrivacyPermissionBean permissionBean = stringPrivacyPermissionBeanMap.get(show);
                    // The key is the permission name, which is the same key used to read the saved
                    // choice here and to write it in optData.
                    permissionBean.setKey(show);
                    // STORAGE and PHONE, matched case-insensitively, are forced required and
                    // checked; every other row takes its last saved choice, defaulting to
                    // unchecked.
                    if (show.equalsIgnoreCase("STORAGE") || show.equalsIgnoreCase("PHONE")) {
                        permissionBean.setMust(true);
                        permissionBean.setChoose(true);
                    } else {
                        permissionBean.setMust(false);
                        permissionBean.setChoose((Boolean) SharedPreferencesUtil.get(mCtx, permissionBean.getKey(), false));

                    }
                    listPers.add(permissionBean);
                }
            }
            // The comparator returns -1 whenever lhs is required and 1 otherwise, which moves
            // required rows ahead of optional ones.
            Collections.sort(listPers, new Comparator<PrivacyPermissionBean>() {
                @Override
                public int compare(PrivacyPermissionBean lhs, PrivacyPermissionBean rhs) {
                    if (lhs.isMust()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            mAdapter = new PrivacyPermissionAdapter(mCtx, screenOrientation);
            // Portrait uses a vertical ListView; any other orientation uses a one-row horizontally
            // laid-out GridView, and both are found under the same id "rl_per".
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                rl_per_listview = view.findViewById(ResUtil.getResId(mCtx, "id", "rl_per"));
                rl_per_listview.setAdapter(mAdapter);
            } else {
                rl_per_gridview = view.findViewById(ResUtil.getResId(mCtx, "id", "rl_per"));
                int length = listPers.size();
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mCtx).getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // Each column takes 350dp plus 4dp of spacing, scaled by density. For example, 3
                // rows at density 2.0 give a width of 3 × 354 × 2 = 2124 px with 700 px columns,
                // and an empty list gives width 0 and 0 columns.
                int gridviewWidth = (int) (length * (350 + 4) * density);
                int itemWidth = (int) (350 * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                rl_per_gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
                rl_per_gridview.setColumnWidth(itemWidth); // 设置列表项宽
                rl_per_gridview.setHorizontalSpacing(2); // 设置列表项水平间距
                rl_per_gridview.setStretchMode(GridView.NO_STRETCH);
                rl_per_gridview.setNumColumns(length); // 设置列数量=列表集合数
                rl_per_gridview.setHorizontalScrollBarEnabled(false);
                rl_per_gridview.setVerticalScrollBarEnabled(false);
                rl_per_gridview.setAdapter(mAdapter);
            }
            // Every call rescans all rows. The first required row that is unchecked disables and
            // grays the confirm button, and if there is none the button is re-enabled with the
            // blue background. The isEnabled checks skip resetting a background whose state has
            // not changed.
            mAdapter.setMustPermissionNoChooseListener(new Callable() {

                @Override
                public void call(Object value) {
                    List<PrivacyPermissionBean> data = mAdapter.getData();
                    for (PrivacyPermissionBean bean : data) {
                        if (bean.isMust() && !bean.isChoose()) {
                            if (btn_positive.isEnabled()) {
                                btn_positive.setEnabled(false);
                                btn_positive.setBackgroundResource(
                                        ResUtil.getResId(mCtx, "drawable",
                                                "lt_btn_bg_gray_shape_c9c9c9"));
                            }
                            return;
                        }
                    }
                    if (!btn_positive.isEnabled()) {
                        btn_positive.setEnabled(true);
                        btn_positive.setBackgroundResource(
                                ResUtil.getResId(mCtx, "drawable", "lt_btn_bg_blue_shape"));
                    }
                }
            });
            // Data is set after the listener is attached, so any callback raised while rows are
            // bound already finds the listener.
            mAdapter.setData(listPers);
        } catch (Exception e) {
            // Any failure while building the list is only printed, so the HTML text stays on
            // screen either way.
            e.printStackTrace();
        }
    }

    /**
     * Saves each row's checked state under its permission key; showPermission reads these values
     * back the next time the dialog is built.
     */
    private void optData() {
        for (PrivacyPermissionBean bean : mAdapter.getData()) {
            SharedPreferencesUtil.put(mCtx, bean.getKey(), bean.isChoose());
        }
    }

    private void initEvent() {
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choices are saved before dismissing and before the listener runs, so the
                // listener already sees the stored values.
                optData();
                mDialog.dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining does not close the dialog directly; it opens a non-cancelable
                // confirmation with two choices.
                final CustomAlertDialog builder = new CustomAlertDialog((Activity) mCtx);
                builder.setTitle(ResUtil.getString(mCtx, "lt_remind_text"));
                builder.setCancelable(false);
                builder.setMessage(ResUtil.getString(mCtx, "lt_cancel_privacy_policy_msg"));
                builder.setNegativeButton(ResUtil.getString(mCtx, "lt_privacy_policy_negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the refusal dismisses both dialogs, finishes the activity and
                        // ends the whole process with System.exit(0).
                        mDialog.dismiss();
                        builder.dismiss();
                        ((Activity) mCtx).finish();
                        System.exit(0);
                    }
                });
                builder.setPositiveButton(ResUtil.getString(mCtx, "lt_privacy_policy_positive"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The other choice closes only the confirmation, leaving the
                                // privacy dialog open.
                                builder.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

    }

    /**
     * Dialog.show() first triggers onCreate and so initView; the window is stretched to full
     * screen only after showing.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
            Window window = mDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public PrivacyPolicyIndexDialog setOnClickBottomListener(
            OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        // Returns this so the call can be chained onto the constructor.
        return this;
    }


    /**
     * Exposes toProtocol and toPrivacy to WebView JavaScript. Both return early when game is null
     * and otherwise open a PrivacyPolicyDialog on the UI thread with a different mode number,
     * since JavaScript bridge calls do not arrive on the UI thread.
     */
    class ProtocolObject {

        private Activity activity;

        public ProtocolObject(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void toProtocol() {
            if (game == null) {
                return;
            }
            ResUtil.getAssetFileUri(activity, "html", "userLicense.html", false);
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            new PrivacyPolicyDialog((Activity) mCtx).show(false, 3, null);
                        }
                    });
        }

        @JavascriptInterface
        public void toPrivacy() {
            if (game == null) {
                return;
            }
            ResUtil.getAssetFileUri(activity, "html", "privacy.html", false);
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            new PrivacyPolicyDialog((Activity) mCtx).show(false, 1, null);
                        }
                    });
        }
    }

}

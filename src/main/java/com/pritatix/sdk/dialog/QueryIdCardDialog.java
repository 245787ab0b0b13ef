/*
 * Shows a non-cancelable identity dialog that collects a real name and an ID card number, checks
 * them locally, then posts them with an MD5 sign to a remote check service. showIdCardDialog
 * stores the callback, builds the dialog and adds it through a fragment transaction. The dialog
 * calls back into initViewAction once its view exists, and that method wires the submit and close
 * buttons. Submit leads to doQuery, whose async response closes the dialog and hands the stored
 * Callable a JSON string: status "1" with birthday and age on success, or status "0" with a
 * message on any failure. Closing the dialog also reports status "0".
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示对话框
 *
 */
public class QueryIdCardDialog {
    /**
     * Appended last to the string that doQuery hashes into the sign parameter.
     */
    public static final String KEY = "YOUR_SIGN_KEY";
    /**正式url*/
    private static final String QUERY_IDCARD_URL = "https://member.example/identity/validity_check";
    private Activity mActivity;
    /**
     * The dialog currently attached; it is replaced on each showIdCardDialog call and is the one
     * dismiss acts on.
     */
    private CustomScaleDialog mDialog;
    /**
     * Receives every JSON result string; it holds the callback passed to the most recent
     * showIdCardDialog call.
     */
    private Callable mCallable;
    /**
     * Set in initViewAction and read at submit time, so they always refer to the latest dialog's
     * views.
     */
    private EditText real_name, id_card;
    /**
     * Read once at construction; a numeric value selects the mini logo in initViewAction.
     */
    private String mGame;
    public QueryIdCardDialog(Activity activity) {
        mActivity = activity;
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
    }

    public void showIdCardDialog(Callable callable) {
        // An earlier dialog is removed before a new one is built, so repeated calls leave only one
        // dialog attached.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        mCallable = callable;
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        mDialog.setContentView("lt_query_idcard_dialog", true);
        // Back presses cannot close it, so the close icon, which reports status "0", is the user's
        // way out without submitting.
        mDialog.setCancelable(false);
        // View lookup waits for this listener because the content view only exists once the
        // fragment has created it.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int requestCode) {
                initViewAction(view, requestCode);
            }
        });
        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
        transaction.add(mDialog, "queryIdCardDialog");
        // Allowing state loss lets the dialog be added even after the activity has saved its
        // state, at the cost of it not being restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Finds each view by resource name through ResUtil, because this code looks views up by name
     * rather than through generated ids.
     */
    public void initViewAction(View view, int requestCode) {
        real_name = view.findViewById(ResUtil.getResId(mActivity, "id", "real_name_content"));
        id_card = view.findViewById(ResUtil.getResId(mActivity, "id", "id_card_content"));
        Button btnSubmit = view.findViewById(ResUtil.getResId(mActivity, "id", "btn_submit"));
        ImageView close_iv = view.findViewById(ResUtil.getResId(mActivity, "id", "lt_iv_dialog_close"));
        ImageView title_iv = view.findViewById(ResUtil.getResId(mActivity, "id", "title_img"));
        // Logo selection is wrapped so that a missing mipmap only prints a stack trace and the
        // rest of the wiring still runs.
        try {
            if (PreCheck.isNum(mGame)) {
                title_iv.setImageResource(ResUtil.getMipmapId(mActivity, "logo_mini"));
            } else {
                title_iv.setImageResource(ResUtil.getMipmapId(mActivity, "lt_ic_ltlogo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = real_name.getText().toString().trim();
                String idCard = id_card.getText().toString().trim();

                // An empty name stops here with a toast; the ID number must then pass
                // PreCheck.isIdCard, and only input passing both checks reaches doQuery.
                if (PreCheck.isAnyBlank(realName)) {
                    Toast.makeText(mActivity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!PreCheck.isIdCard(idCard)) {
                    ToastUtils.show("请输入正确的身份证号码");
                    return;
                }
                doQuery(realName, idCard);
            }
        });

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling produces the same JSON shape as a failed query, status "0" plus a
                // message, sent before the dialog closes.
                if (mCallable != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "0");
                    map.put("message", "取消操作");
                    mCallable.call(JsonUtil.getInstance().toJson(map));
                }
                dismiss();
            }
        });
    }

    /**
     * The sign is the lowercase MD5 of idCard, realName, today's compact date and KEY joined in
     * that order; for ID "X", name "Y" and date string "D", the hashed text is "XYD" followed by
     * KEY.
     */
    private void doQuery(final String realName, final String idCard) {
        Map<String, String> query = new HashMap<>();
        query.put("realName", realName);
        query.put("idCard", idCard);
        StringBuilder sb = new StringBuilder();
        sb.append(idCard);
        sb.append(realName);
        // The date part makes the sign change with the date as DateUtil formats it, so the same
        // name and ID give a different sign on another day.
        sb.append(DateUtil.getDateStrCompact(new Date()));
        sb.append(KEY);
        String sign = MD5Util.getMd5(sb.toString()).toLowerCase();
        query.put("sign", sign);
        String param = "idCard=" + idCard + "&realName=" + realName + "&sign=" + sign;
        // The progress tip stays up while the request runs; the response callback dismisses it
        // first on every outcome.
        ProgressUtil.showTip(mActivity, "");
        HttpUtils.asyncPost(QUERY_IDCARD_URL, param, new Callable<String>() {
            @Override
            public void call(String result) {
                ProgressUtil.dismiss();
                // The dialog closes on every response, errors included, so a retry needs a new
                // showIdCardDialog call.
                dismiss();
                final Map<String, String> map = new HashMap<>();
                // An empty or null response is reported as a server error with status "0".
                if (TextUtils.isEmpty(result)) {
                    if (mCallable != null) {
                        map.put("status", "0");
                        map.put("message", "服务器异常，请重试~");
                        mCallable.call(JsonUtil.getInstance().toJson(map));
                    }
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String status = jsonObj.getString("status");
                        // Server status "0" means success and becomes the caller's status "1";
                        // "data" arrives as a JSON string and is parsed a second time.
                        if ("0".equalsIgnoreCase(status)) {
                            JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
                            map.put("status", "1");
                            map.put("birthday", dataObj.getString("birthday"));
                            map.put("age", dataObj.getString("age"));
                        } else {
                            // Any other server status passes the server's message through with
                            // status "0".
                            String errorMessage = jsonObj.getString("message");
                            map.put("status", "0");
                            map.put("message", errorMessage);
                        }
                        if (mCallable != null) {
                            mCallable.call(JsonUtil.getInstance().toJson(map));
                        }

                    } catch (JSONException e) {
                        // A missing key or malformed JSON ends up here, and the parser's message
                        // is reported with status "0".
                        e.printStackTrace();
                        map.put("status", "0");
                        map.put("message", e.getMessage());
                        if (mCallable != null) {
                            mCallable.call(JsonUtil.getInstance().toJson(map));
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing if no dialog has been shown; otherwise it removes the dialog without requiring
     * saved state.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }
}

package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

/**
 * A DialogFragment whose layout is found by name when its view is created; the listener gets the
 * view to fill in, with the request code given to newInstance.
 */
public class CustomScaleDialog extends DialogFragment {
    private String mContentViewName;
    private boolean mAsIs;
    private int mRequestCode;
    private IOnCreateViewListener mOnCreateViewListener;

    public static CustomScaleDialog newInstance(Context context, int requestCode) {
        CustomScaleDialog dialog = new CustomScaleDialog();
        dialog.mRequestCode = requestCode;
        dialog.setStyle(STYLE_NO_TITLE, ResUtil.getResId(context, "style", ResId.id.lt_common_dialog_style));
        return dialog;
    }

    /**
     * With asIs the name is used unchanged; otherwise "_landscape" or "_portrait" is added for the
     * current orientation.
     */
    public void setContentView(String viewXmlName, boolean asIs) {
        mContentViewName = viewXmlName;
        mAsIs = asIs;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mOnCreateViewListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String name = mContentViewName;
        if (!mAsIs) {
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            name += landscape ? "_landscape" : "_portrait";
        }
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), name), container, false);
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(view, mRequestCode);
        }
        return view;
    }

    public void show(Activity activity) {
        activity.getFragmentManager().beginTransaction().add(this, mContentViewName).commitAllowingStateLoss();
    }

    public interface IOnCreateViewListener {
        void setViewAction(View view, int requestCode);
    }
}

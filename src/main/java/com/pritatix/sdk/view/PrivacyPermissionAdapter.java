/*
 * Supplies list rows built from PrivacyPermissionBean objects, each showing an icon, a name, a
 * description and a required or optional tag, and lets the user tap a row to toggle its chosen
 * state. setData copies the caller's beans into the adapter's own list. Taps then change those
 * same bean objects, so getData returns them with the user's choices applied. After each toggle,
 * the callback set through setMustPermissionNoChooseListener is called with null, and the caller
 * re-reads the data itself.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPermissionAdapter extends BaseAdapter {
    private List<PrivacyPermissionBean> mLists;
    private Context mContext;
    private Callable mCallback;
    /**
     * This value is compared with Configuration.ORIENTATION_PORTRAIT in getView, and any other
     * value selects the landscape row layout.
     */
    private int mScreenOrientation;

    public PrivacyPermissionAdapter(Context context, int screenOrientation) {
        this.mContext = context;
        this.mLists = new ArrayList<>();
        mScreenOrientation = screenOrientation;
    }

    public void setData(List<PrivacyPermissionBean> lists) {
        // A null list is ignored and the current rows stay, while an empty list clears them.
        if (lists == null)
            return;
        this.mLists.clear();
        // The list is copied, so later edits to the caller's list change nothing until setData is
        // called again. The bean objects themselves are shared, not copied.
        this.mLists.addAll(lists);
        notifyDataSetChanged();
    }

    public List<PrivacyPermissionBean> getData() {
        // This returns the live internal list, not a copy, so callers see the choose flags as taps
        // have toggled them.
        return this.mLists;
    }

    //选择权限时的回调
    public void setMustPermissionNoChooseListener(Callable callable) {
        mCallback = callable;
    }

    @Override
    public int getCount() {
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can name a different bean after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrivacyPermissionHolder holder;
        // A row is inflated only when no recycled view is offered. Its child views are found once
        // and cached in a holder stored as the view's tag.
        if (convertView == null) {
            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayoutId(mContext, "lt_privacy_permission_adapter"), parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResUtil.getLayoutId(mContext, "lt_privacy_permission_adapter_landscape"), parent, false);
            }
            holder = new PrivacyPermissionHolder();
            holder.rl_layout = convertView.findViewById(ResUtil.getId(mContext, "rl_layout"));
            holder.iv_per = convertView.findViewById(ResUtil.getId(mContext, "iv_per"));
            holder.tv_per_name = convertView.findViewById(ResUtil.getId(mContext, "tv_per_name"));
            holder.tv_per_flag = convertView.findViewById(ResUtil.getId(mContext, "tv_per_flag"));
            holder.tv_per_desc = convertView.findViewById(ResUtil.getId(mContext, "tv_per_desc"));
            convertView.setTag(holder);
        } else {
            holder = (PrivacyPermissionHolder) convertView.getTag();
        }

        final PrivacyPermissionBean bean = mLists.get(position);
        if (bean == null) return null;
        holder.iv_per.setImageResource(ResUtil.getResId(mContext, "drawable", bean.getmIcon()));
        holder.tv_per_name.setText(bean.getmPerName());
        holder.tv_per_desc.setText(bean.getmPerDesc());
        // The tag text and background come from isMust, and the row background comes from
        // isChoose. This way a recycled row is fully rewritten from its current bean on every
        // bind.
        if (bean.isMust()) {
            holder.tv_per_flag.setText("必须");
            holder.tv_per_flag.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_btn_bg_red_shape"));
        } else {
            holder.tv_per_flag.setText("非必须");
            holder.tv_per_flag.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_btn_bg_gray_shape_c9c9c9"));
        }
        if (bean.isChoose()) {
            holder.rl_layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_choose"));
        } else {
            holder.rl_layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_cancle"));
        }

        // The listener is replaced on every bind, so a recycled row always toggles the bean it
        // currently shows.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap flips the bean's flag and redraws only this row's background, without
                // calling notifyDataSetChanged.
                if (bean.isChoose()) {
                    holder.rl_layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_cancle"));
                    bean.setChoose(false);
                } else {
                    holder.rl_layout.setBackgroundResource(ResUtil.getResId(mContext, "drawable", "lt_privacy_permission_choose"));
                    bean.setChoose(true);
                }
                // The callback gets null as its argument, so listeners have to read the new state
                // from getData.
                if (mCallback != null)
                    mCallback.call(null); //选择权限的回调
            }
        });

        return convertView;
    }

    class PrivacyPermissionHolder {
        RelativeLayout rl_layout;
        ImageView iv_per;
        TextView tv_per_name;
        TextView tv_per_flag;
        TextView tv_per_desc;
    }
}

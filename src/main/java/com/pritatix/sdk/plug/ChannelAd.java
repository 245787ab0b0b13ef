/*
 * Wraps the NGA ad SDK as a tool plug that loads and shows either a video ad or an interstitial
 * ad, and turns ad events into integer codes for the caller. init reads the app and position ids
 * from the "ngad" plug config and initialises the SDK with the context cast to Activity, so start
 * must follow init with an Activity context. start picks the ad type from params, and both
 * listeners show the ad as soon as the SDK reports it ready. Events go through a Handler as codes
 * 1 cached, 2 video completed, 3 shown, 4 clicked, 5 closed and 6 error, and the Handler passes
 * msg.what to the stored callable. close releases whichever controllers are still held.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreCheck;

import java.util.HashMap;
import java.util.Map;

public class ChannelAd extends ToolPlug {
    /**
     * Cast to Activity when loading ads and posting error toasts, so init must receive an
     * Activity.
     */
    private Context mCtx;
    /**
     * mAdPosId is the video position and falls back to the adId entry when adPosId is blank.
     */
    private String mAppId, mAdPosId;
    private String mInsertadPosId;
    private NGAInsertController mInsertController;
    private NGAVideoController mController;
    private NGAInsertProperties mProperties;
    /**
     * Only replaced by a non-null argument, so a later start with null keeps reporting to the
     * earlier receiver.
     */
    private Callable<Object> callable;
    /**
     * Values are turned into text with String.valueOf, so a missing key yields the string "null"
     * rather than null.
     */
    private Map<String, Object> plugMap;

    @Override
    public void init(Context ctx) {
        super.init(ctx);
        mCtx = ctx;
        plugMap = SdkConfigManager.getInstanse().getPlugConfig("ngad");
        mAppId = String.valueOf(plugMap.get("adAppId"));
        // 视频流广告
        mAdPosId = String.valueOf(plugMap.get("adPosId"));
        if (PreCheck.isAnyBlankOrNull(mAdPosId)) {
            mAdPosId = String.valueOf(plugMap.get("adId"));
        }
        // 插屏
        mInsertadPosId = String.valueOf(plugMap.get("insertadPosId"));
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("appId", mAppId);
        // Debug mode is fixed off for every init.
        config.put("debugMode", false);
        // The init result is only logged; no flag records a failure, so later loads still go
        // ahead.
        ngasdk.init((Activity) ctx, config, new NGASDK.InitCallback() {
            @Override
            public void success() {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "ngad init success");
            }

            @Override
            public void fail(Throwable t) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, t.getMessage());
            }
        });
    }

    @Override
    public void start(Context ctx, Callable<Object> callable, String params) {
        if (callable != null) this.callable = callable;
        // Blank params or "1" select the video ad and "2" the interstitial; any other value loads
        // nothing and reports nothing.
        try {
            // 视频流广告
            if (PreCheck.isAnyBlank(params) || params.equalsIgnoreCase("1")) {
                loadAd();
            } else if (params.equalsIgnoreCase("2")) {
                // 插屏广告
                loadInsertAd();
            }
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "广告初始化失败：" + e.getMessage());
            // A load that throws is reported as code 6, the same code the SDK error callbacks
            // send.
            handler.sendEmptyMessage(6);
        }
    }

    // 插屏广告
    private void loadInsertAd() {
        // 根据具体的广告类型实例化广告属性类
        mProperties =
                new NGAInsertProperties((Activity) mCtx, mAppId, mInsertadPosId);
        // 广告的回调
        mProperties.setListener(mAdListener);
        // 加载广告
        NGASDKFactory.getNGASDK().loadAd(mProperties);
    }

    // 插屏广告回调
    NGAInsertListener mAdListener = new NGAInsertListener() {

        @Override
        public void onShowAd() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "显示广告");
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onRequestAd() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "广告缓存完成");
            // Code 1 means the SDK has requested and cached the ad, before it is shown.
            handler.sendEmptyMessage(1);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            // The ad is shown immediately on ready, and the controller is kept so destroyAd can
            // cancel it while it is up.
            if (null != controller) {
                mInsertController = (NGAInsertController) controller;
                mInsertController.showAd();
            }
        }

        @Override
        public void onCloseAd() {
            // Cleared on close so destroyAd does not act on an ad that has already finished.
            mInsertController = null;
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "关闭广告");
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onClickAd() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击广告");
            handler.sendEmptyMessage(4);
        }

        @Override
        public void onErrorAd(int code, String message) {
            // The toast is posted to the UI thread because the thread this callback runs on is not
            // assumed; code 6 follows through the handler.
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "广告出错 code=" + code + " msg:" + message);
            ((Activity) mCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mCtx, "广告出错 code=" + code, Toast.LENGTH_SHORT).show();
                }
            });
            handler.sendEmptyMessage(6);
        }
    };

    // 插屏广告的销毁
    public void destroyAd() {
        // Cancels and closes an interstitial that is still held, then drops it; after onCloseAd it
        // does nothing.
        if (null != mInsertController) {
            mInsertController.cancelAd();
            mInsertController.closeAd();
            mInsertController = null;
        }
    }

    // 视频流广告
    private void loadAd() {
        // Video ads use mAdPosId, which init may have filled from adId.
        NGAVideoProperties properties =
                new NGAVideoProperties((Activity) mCtx, mAppId, mAdPosId);
        properties.setListener(videoListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    private NGAVideoListener videoListener = new NGAVideoListener() {

        @Override
        public void onCompletedAd() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "广告播放完成");
            // Only the video listener sends code 2, when playback completes.
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onShowAd() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "显示广告");
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onClickAd() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "点击广告");
            handler.sendEmptyMessage(4);
        }

        @Override
        public void onCloseAd() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "关闭广告");
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onErrorAd(int code, String message) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "广告出错 code=" + code + " msg:" + message);
            ((Activity) mCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mCtx, "广告出错 code=" + code + " msg:" + message, Toast.LENGTH_SHORT).show();
                }
            });
            handler.sendEmptyMessage(6);
        }

        @Override
        public void onRequestAd() {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "广告缓存完成");
            handler.sendEmptyMessage(1);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            if (null != controller) {
                // The video controller is kept after the ad closes; close later calls closeAd on
                // the last one stored.
                mController = (NGAVideoController) controller;
                mController.showAd();
            }
        }
    };

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the plug, and SDK
     * events reach the callable on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callable != null) {
                // Only the code is passed on; the SDK's error text goes to the log and the toast
                // only.
                callable.call(msg.what);
            }
        }
    };

    @Override
    public void close() {
        destroyAd();
        if (mController != null) {
            mController.closeAd();
        }
    }
}

// Stand-in for the NGA ad SDK: init needs an app id; a load requests and readies an ad; a shown video
// completes and closes, an insert ad stays until closed; a blank or "null" position id is an error.
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAdController;
import cn.sirius.nga.properties.NGAdListener;
import cn.sirius.nga.properties.NGAdProperties;

import java.util.Map;

public class NGASDKFactory {
    private static final int ERROR_BAD_POSITION = 1;
    private static final NGASDK SDK = new NGASDK() {
        @Override
        public void init(Activity activity, Map<String, Object> config, InitCallback callback) {
            Object appId = config.get("appId");
            if (appId != null && !appId.toString().isBlank()) {
                callback.success();
            } else {
                callback.fail(new IllegalArgumentException("appId is blank"));
            }
        }

        @Override
        public void loadAd(NGAdProperties p) {
            p.activity.runOnUiThread(() -> {
                NGAdListener listener = p.getListener();
                if (p.posId == null || p.posId.isBlank() || p.posId.equals("null")) {
                    listener.onErrorAd(ERROR_BAD_POSITION, "bad position id: " + p.posId);
                    return;
                }
                listener.onRequestAd();
                listener.onReadyAd(listener instanceof NGAVideoListener ? new Video(listener) : new Insert(listener));
            });
        }
    };

    public static NGASDK getNGASDK() {
        return SDK;
    }

    private static class Ad implements NGAdController {
        final NGAdListener listener;
        boolean shown, closed, cancelled;

        Ad(NGAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void showAd() {
            if (shown || closed || cancelled) {
                return;
            }
            shown = true;
            listener.onShowAd();
            if (listener instanceof NGAVideoListener video) {
                video.onCompletedAd();
                closeAd();
            }
        }

        @Override
        public void closeAd() {
            if (!closed) {
                closed = true;
                listener.onCloseAd();
            }
        }
    }

    private static class Insert extends Ad implements NGAInsertController {
        Insert(NGAdListener listener) {
            super(listener);
        }

        @Override
        public void cancelAd() {
            cancelled = true;
        }
    }

    private static class Video extends Ad implements NGAVideoController {
        Video(NGAdListener listener) {
            super(listener);
        }
    }
}

// Stand-in for the NGA ad SDK's interface.
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.properties.NGAdProperties;

import java.util.Map;

public interface NGASDK {
    void init(Activity activity, Map<String, Object> config, InitCallback callback);

    void loadAd(NGAdProperties properties);

    interface InitCallback {
        void success();

        void fail(Throwable t);
    }
}

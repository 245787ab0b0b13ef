// Stand-in for the NGA ad SDK's video-ad request.
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties extends NGAdProperties {
    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, posId);
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }
}

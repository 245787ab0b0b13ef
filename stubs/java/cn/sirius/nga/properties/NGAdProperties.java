// Stand-in for the NGA ad SDK's ad request: where it shows, its position id and its listener.
package cn.sirius.nga.properties;

import android.app.Activity;

public abstract class NGAdProperties {
    public final Activity activity;
    public final String posId;
    NGAdListener listener;

    NGAdProperties(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public NGAdListener getListener() {
        return listener;
    }
}

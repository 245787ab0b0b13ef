// Stand-in for the NGA ad SDK's insert-ad request.
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAInsertProperties extends NGAdProperties {
    public NGAInsertProperties(Activity activity, String appId, String posId) {
        super(activity, posId);
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }
}

package com.pritatix.sdk.plug.base;

import android.content.Context;

/**
 * Base of every plug that PlugManager loads by name.
 */
public abstract class PlugBase {
    /**
     * Called once from Application.onCreate.
     */
    public void initOnApplication(Context context) {
    }

    /**
     * Called from the Activity, after the privacy agreement.
     */
    public void init(Context context) {
    }
}

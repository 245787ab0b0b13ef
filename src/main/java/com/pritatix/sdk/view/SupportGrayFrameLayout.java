package com.pritatix.sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that SystemBaseDialog wraps its content in.
 */
public class SupportGrayFrameLayout extends FrameLayout {
    public SupportGrayFrameLayout(Context context) {
        super(context);
    }
}

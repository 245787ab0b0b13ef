package com.pritatix.sdk.constant;

/**
 * Names of resources looked up by name (ResUtil).
 */
public class ResId {
    public static class id {
        public static final String lt_common_dialog_style = "lt_common_dialog_style";
        public static final String lt_btn_positive = "lt_btn_positive";
        public static final String lt_btn_negative = "lt_btn_negative";
    }
}

/*
 * Holds one entry of the permission asset. Gson fills it by field name, so the asset's keys must
 * match names such as mIcon and mPerName exactly. The icon, name and description have getters
 * only, so code cannot change them after parsing.
 */
package com.pritatix.sdk.bean;

/**
 * One permission group of the privacy list, as read from assets/privacy_permission.json.
 */
public class PrivacyPermissionBean {
    private String key;
    private String mIcon;
    private String mPerName;
    private String mPerDesc;
    private boolean must;
    private boolean choose;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getmIcon() {
        return mIcon;
    }

    public String getmPerName() {
        return mPerName;
    }

    public String getmPerDesc() {
        return mPerDesc;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}

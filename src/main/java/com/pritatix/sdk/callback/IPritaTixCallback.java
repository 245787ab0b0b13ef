package com.pritatix.sdk.callback;

/**
 * Results of the account actions, each as JSON text made by JsonUtil.
 */
public interface IPritaTixCallback {
    void loginCallBack(String s);

    void payCallBack(String s);

    void loginOutCallBack(String s);

    void quitCallBack(String s);
}

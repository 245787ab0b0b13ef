/*
 * Listener told of login and logout, each with the user id.
 */
package com.pritatix.sdk.callback;

public interface IOnLoginListener {
    void onLogin(String userId);

    void onLogout(String userId);
}

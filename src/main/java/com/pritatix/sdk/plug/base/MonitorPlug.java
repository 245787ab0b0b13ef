package com.pritatix.sdk.plug.base;

/**
 * A plug that reports account and custom events.
 */
public abstract class MonitorPlug extends PlugBase {
    public abstract void register(String userId);

    public abstract void login(String userId);

    public abstract void pay(String userId);

    public abstract void logout(String userId);

    public abstract void eventReport(String eveName, String props);
}

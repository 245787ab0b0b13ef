package com.pritatix.sdk.plug.base;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;

/**
 * A plug that runs a tool (such as an ad) on request and reports events to the callable.
 */
public abstract class ToolPlug extends PlugBase {
    public abstract void start(Context ctx, Callable<Object> callable, String params);

    public abstract void close();
}

package com.pritatix.sdk.plug.base;

/**
 * A plug for a social platform, loaded on demand by PlugManager.getSocialPlug.
 */
public abstract class SocialPlug extends PlugBase {
}

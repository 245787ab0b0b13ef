package com.pritatix.sdk.plug;

import com.pritatix.sdk.plug.base.SocialPlug;

/**
 * A social plug for PlugManagerTest: getSocialPlug("qQ") loads it by name.
 */
public class QqSocial extends SocialPlug {
}

// Stand-in for the cocos2d-x engine's helper: the package name of the running activity.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static String getPackageName() {
        return Cocos2dxActivity.getContext().getPackageName();
    }
}

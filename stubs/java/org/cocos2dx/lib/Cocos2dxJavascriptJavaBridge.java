// Stand-in for the cocos2d-x engine's JS bridge: there is no JS engine, so each script is printed and kept in order.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> sEvaluated = Collections.synchronizedList(new ArrayList<>());

    public static int evalString(String script) {
        System.out.println("evalString: " + script);
        sEvaluated.add(script);
        return 1;
    }

    public static List<String> evaluated() {
        return sEvaluated;
    }
}

package com.pritatix.hermes;

import android.view.View;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.CallScriptRunner;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts the app as a device would (HermesApplication, then AppActivity from the
 * manifest) and plays the player's part through the call-script runner's own helpers.
 */
public final class App {
    public static AppActivity activity;

    private App() {
    }

    /**
     * Starts the app; the privacy index dialog is then showing.
     */
    public static AppActivity start() {
        Cocos2dxJavascriptJavaBridge.evaluated().clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        turn(300);
        return activity;
    }

    /**
     * Starts the app, agrees to the privacy policy and confirms each permission prompt, until the
     * SDK reports its init.
     */
    public static AppActivity startAndAgree() {
        start();
        click("lt_btn_positive");
        for (int i = 0; i < 50 && !inited(); i++) {
            View confirm = CallScriptRunner.top(activity).findViewById(R.id.btn_positive);
            if (confirm != null) {
                confirm.performClick();
            }
            turn(100);
        }
        return activity;
    }

    /**
     * Whether this start's init callback ran (the log is reset between tests; the bridge's flag
     * is not).
     */
    private static boolean inited() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pritatix")) {
            if (item.msg.startsWith("Pritatix initCallBack")) {
                return true;
            }
        }
        return false;
    }

    public static void turn(long ms) {
        try {
            CallScriptRunner.turn(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns the looper until a script starting with prefix was handed to the engine (at most 5 s).
     */
    public static String awaitScript(String prefix) {
        for (int i = 0; i < 100; i++) {
            for (String script : new ArrayList<>(scripts())) {
                if (script.startsWith(prefix)) {
                    return script;
                }
            }
            turn(50);
        }
        throw new AssertionError("no script " + prefix + " in " + scripts());
    }

    public static List<String> scripts() {
        return Cocos2dxJavascriptJavaBridge.evaluated();
    }

    public static View find(String idName) {
        return CallScriptRunner.find(activity, idName);
    }

    public static void click(String idName) {
        find(idName).performClick();
        turn(200);
    }

    public static View top() {
        return CallScriptRunner.top(activity);
    }

    /**
     * Starts the member server stand-in (stubs/server) on a free port, serving the bundled pages,
     * and points HttpUtils at it. Returns the server; stop it with stopServer.
     */
    public static Object startServer() throws Exception {
        return startServer(new File("src/main/assets/html"));
    }

    public static Object startServer(File pagesDir) throws Exception {
        Object server = Class.forName("MemberServer").getMethod("start", int.class, File.class)
                .invoke(null, 0, pagesDir);
        int port = ((com.sun.net.httpserver.HttpServer) server).getAddress().getPort();
        System.setProperty("pritatix.server", "http://127.0.0.1:" + port);
        return server;
    }

    public static void stopServer(Object server) {
        ((com.sun.net.httpserver.HttpServer) server).stop(0);
        System.setProperty("pritatix.server", "http://127.0.0.1:1");
    }
}

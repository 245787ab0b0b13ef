// Stand-in for the UC game SDK's init statistics: logs each stage with the ms since the init started.
package cn.uc.gamesdk.b;

import android.util.Log;

public class a_2 {
    private static long start;

    public static void a(long startTime) {
        start = startTime;
        stage("init started");
    }

    public static void a() {
        stage("preload started");
    }

    public static void b() {
        stage("preload done");
    }

    public static void b(String failure) {
        stage("failed: " + failure);
    }

    public static void c() {
        stage("init succeeded");
    }

    public static void d() {
        stage("sdk closed");
    }

    private static void stage(String name) {
        Log.d("UCGameSdkStat", name + " +" + (System.currentTimeMillis() - start) + " ms");
    }
}

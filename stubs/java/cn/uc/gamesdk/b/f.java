// Stand-in for the UC game SDK's log-collection switch (off: nothing is collected here).
package cn.uc.gamesdk.b;

public class f {
    private static boolean collect;

    public static Boolean a() {
        return collect;
    }
}

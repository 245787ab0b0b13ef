// Stand-in for the UC game SDK shell's holder of the shell version.
package cn.gundam.sdk.shell;

public class b_2 {
    private static String version;

    public static void a(String shellVersion) {
        version = shellVersion;
    }
}

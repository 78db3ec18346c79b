// Stand-in for fragment FragmentManager under an obfuscated name (G = isLoggingEnabled).
package androidx.fragment.app;

public class q0_2 {
    public static boolean G(int level) {
        return false;
    }
}

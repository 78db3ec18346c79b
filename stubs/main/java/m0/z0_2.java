// Stand-in for an obfuscated androidx.core ViewCompat static map.
package m0;

public final class z0_2 {
    public static java.util.WeakHashMap a = new java.util.WeakHashMap();
}

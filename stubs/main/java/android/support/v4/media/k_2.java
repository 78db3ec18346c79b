// Stand-in for MediaBrowserCompat under an obfuscated name.
package android.support.v4.media;

public final class k_2 {
    public static boolean DEBUG;
}

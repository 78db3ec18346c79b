// Stand-in for androidx.media MediaBrowserCompat.MediaBrowserImpl under an obfuscated name; androidx.media is not on the class path.
package android.support.v4.media;

public interface h_2 {
}

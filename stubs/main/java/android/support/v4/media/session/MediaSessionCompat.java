// Stand-in for androidx.media's MediaSessionCompat with its Token, which the dead media code holds.
package android.support.v4.media.session;

public final class MediaSessionCompat {
    private MediaSessionCompat() {
    }

    public static final class Token {
    }
}

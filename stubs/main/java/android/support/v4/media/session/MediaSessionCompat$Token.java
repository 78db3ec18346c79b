// Stand-in for androidx.media MediaSessionCompat.Token, kept under the binary name the dead media code imports.
package android.support.v4.media.session;

public final class MediaSessionCompat$Token {
}

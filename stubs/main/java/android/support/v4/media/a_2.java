// Stand-in for androidx.media MediaBrowserCompat.CallbackHandler under an obfuscated name.
package android.support.v4.media;

public class a_2 extends android.os.Handler {
    public final Object impl;

    public a_2(Object impl) {
        this.impl = impl;
    }
}

// Stand-in for androidx.media MediaBrowserCompat.ConnectionCallback under an obfuscated name (a = framework callback, b = internal callback).
package androidx.appcompat.widget;

public class w_2 {
    public Object a;
    public Object b;
}

// Stand-in for androidx.core ViewCompat under an obfuscated name (b = isAttachedToWindow).
package m0;

public final class k0_2 {
    public static boolean b(android.view.View view) {
        return view.isAttachedToWindow();
    }
}

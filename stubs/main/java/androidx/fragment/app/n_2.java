// Stand-in for fragment DefaultSpecialEffectsController under an obfuscated name (i = applyContainerChanges).
package androidx.fragment.app;

public class n_2 {
    public static void i(l1_2 operation) {
    }
}

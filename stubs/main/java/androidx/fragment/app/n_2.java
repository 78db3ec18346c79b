// Stand-in for fragment DefaultSpecialEffectsController under an obfuscated name.
package androidx.fragment.app;

public class n_2 {
    public static void applyContainerChanges(l1_2 operation) {
    }
}

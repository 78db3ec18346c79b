// Stand-in for fragment SpecialEffectsController.Operation under an obfuscated name.
package androidx.fragment.app;

public class l1_2 {
}

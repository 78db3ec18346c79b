// Stand-in for fragment SpecialEffectsInfo under an obfuscated name.
package androidx.fragment.app;

public class m_2 {
    public void completeSpecialEffect() {
    }
}

// Stand-in for androidx.core AccessibilityViewCommand under an obfuscated name.
package n0;

public interface v_2 {
    boolean perform(android.view.View view);
}

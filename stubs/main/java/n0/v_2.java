// Stand-in for androidx.core AccessibilityViewCommand under an obfuscated name (g = perform).
package n0;

public interface v_2 {
    boolean g(android.view.View view);
}

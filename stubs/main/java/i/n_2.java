// Stand-in for appcompat's MenuBuilder.Callback under an obfuscated name (b = onMenuModeChange).
package i;

public interface n_2 {
    void b(p_2 menu);
}

// Stand-in for appcompat's MenuBuilder.Callback under an obfuscated name.
package i;

public interface n_2 {
    void onMenuModeChange(p_2 menu);
}

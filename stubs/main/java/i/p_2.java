// Stand-in for appcompat's MenuBuilder under an obfuscated name.
package i;

public class p_2 {
    public n_2 callback;
}

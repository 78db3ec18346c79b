// Stand-in for appcompat's MenuBuilder under an obfuscated name (e = its callback).
package i;

public class p_2 {
    public n_2 e;
}

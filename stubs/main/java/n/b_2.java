// Stand-in for androidx.collection ArrayMap under an obfuscated name.
package n;

public class b_2 extends androidx.collection.ArrayMap {
}

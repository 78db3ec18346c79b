// Stand-in for kotlin.collections.SetsKt under an obfuscated name; hands on to the real stdlib class.
package collections;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class Sets {
    private Sets() {
    }

    public static <T> Set<T> emptySet() {
        return SetsKt.emptySet();
    }
}

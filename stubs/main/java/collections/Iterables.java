// Stand-in for kotlin.collections.CollectionsKt.contains under an obfuscated name; hands on to the real stdlib class.
package collections;

import kotlin.collections.CollectionsKt;

public final class Iterables {
    private Iterables() {
    }

    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        return CollectionsKt.contains(iterable, element);
    }
}

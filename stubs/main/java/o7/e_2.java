// Stand-in for kotlin.collections' internal optimizeReadOnlyList (CollectionsKt), which the stdlib does not make public.
package o7;

import java.util.Collections;
import java.util.List;

public final class e_2 {
    private e_2() {
    }

    /** An empty list, a one-element list or the list itself, by size. */
    public static <T> List<T> optimizeReadOnlyList(List<T> list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}

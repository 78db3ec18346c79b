/*
 * Drains a Sequence into collections, null-checking each argument first. toCollection adds every
 * element to a given destination and returns that destination. toMutableList does the same with a
 * new ArrayList, and toList passes that list on in read-only form.
 */
package util.sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class SequenceConversionsKt extends SequenceFactoriesKt {
    public static final <T, C extends Collection<? super T>> C toCollection(Sequence sequence, C c) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(c, "destination");
        Iterator it = sequence.iterator();
        // Elements are added in iteration order and the destination is not cleared first, so its
        // existing contents stay ahead of them.
        while (it.hasNext()) {
            c.add((T) it.next());
        }
        return c;
    }

    public static final <T> List<T> toList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Elements are first collected into a new ArrayList, which is then passed to
        // CollectionsKt.optimizeReadOnlyList.
        return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final <T> List<T> toMutableList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }
}

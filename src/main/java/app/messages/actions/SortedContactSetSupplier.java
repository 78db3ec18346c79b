/*
 * Supplies a new, empty TreeSet of contacts ordered by best available name and then by e-mail
 * description. Both kinds produce this same ordering.
 */
package app.messages.actions;

import java.util.Comparator;
import java.util.TreeSet;
import java.util.function.Supplier;

public final class SortedContactSetSupplier implements Supplier {
    public final int kind;

    public SortedContactSetSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // Contacts that are equal on both keys compare as equal, so the set keeps only the
                // first of them that is added.
                return new TreeSet(Comparator.comparing(new ContactSortKeyFunction(0))
                        .thenComparing(new ContactSortKeyFunction(1)));
            default:
                return new TreeSet(Comparator.comparing(new ContactSortKeyFunction(2))
                        .thenComparing(new ContactSortKeyFunction(3)));
        }
    }
}

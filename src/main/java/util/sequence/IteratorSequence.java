/*
 * Wraps an existing Iterator as a Sequence, and every iterator() call returns that same iterator,
 * so it can be walked only once.
 */
package util.sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence {
    public final Iterator iterator;

    public IteratorSequence(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator<Object> iterator() {
        return iterator;
    }
}

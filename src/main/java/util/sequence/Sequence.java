/*
 * A source of elements that hands out an Iterator over them.
 */
package util.sequence;

import java.util.Iterator;

public interface Sequence {
    Iterator<Object> iterator();
}

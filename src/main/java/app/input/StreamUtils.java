/*
 * Returns a sequential stream over the elements of the given list.
 */
package app.input;

import java.util.List;
import java.util.stream.Stream;

public abstract class StreamUtils {
    public static Stream toStream(List list) {
        return list.stream();
    }
}

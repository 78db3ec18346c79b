/*
 * Returns the list's sequential stream; a null list throws NullPointerException.
 */
package app.messages.actions;

import java.util.ArrayList;
import java.util.stream.Stream;

public abstract class StreamUtils {

    public static Stream toStream(ArrayList sectionsArray) {
        return sectionsArray.stream();
    }
}

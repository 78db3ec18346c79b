// Stand-in for Fresco's CloseableImage: a decoded image with its extras.
package image;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CloseableImage {
    /** The extra keys that images carry. */
    public static final Set<String> extraKeys = new HashSet<>();

    public final Map<String, Object> extras = new HashMap<>();
}

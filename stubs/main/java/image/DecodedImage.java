// Stand-in for Fresco's CloseableImage under the name the copied decoders use: a decoded image with its extras.
package image;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class DecodedImage {
    /** The extra keys that images carry. */
    public static final Set<String> extraKeys = new HashSet<>();

    public final Map<String, Object> extras = new HashMap<>();
}

/*
 * Holds one process-wide list of requested permission names, where each single add or get is
 * synchronized.
 */
package permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The runtime permission requests made by the app, in the order they were made.
 */
public final class PermissionHelper {

    /**
     * Iterating over the list still needs a lock on the list itself, as
     * Collections.synchronizedList requires.
     */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private PermissionHelper() {
    }
}

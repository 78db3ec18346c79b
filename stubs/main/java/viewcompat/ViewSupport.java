// Stand-in for androidx.core's ViewCompat internals that the copied CoordinatorLayout code reads
// under an obfuscated name (its private property-animator map).
package viewcompat;

import java.util.WeakHashMap;

public final class ViewSupport {
    public static final WeakHashMap<Object, Object> viewMap = new WeakHashMap<>();

    private ViewSupport() {
    }
}

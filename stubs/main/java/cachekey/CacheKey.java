// Stand-in for Fresco's CacheKey under the name the copied frame cache key uses.
package cachekey;

public interface CacheKey {
    /** Whether the key is a resource id kept for debugging rather than a real source. */
    boolean isDirect();

    String getUriString();
}

// Stand-in for Fresco's CacheKey under the name the copied bounded key set uses; the real interface underneath.
package cache;

import com.facebook.cache.common.CacheKey;

public interface Key extends CacheKey {
}

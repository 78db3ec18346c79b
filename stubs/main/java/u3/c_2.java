// Stand-in for Fresco's Pool (obfuscated as u3.c_2); the real interface underneath.
package u3;

import com.facebook.common.memory.Pool;

public interface c_2<V> extends Pool<V> {
}

// Stand-in for Fresco's ByteArrayPool under the name the copied byte-array releaser uses; the real interface underneath.
package memory;

import com.facebook.common.memory.ByteArrayPool;

public interface ArrayPool extends ByteArrayPool {
}

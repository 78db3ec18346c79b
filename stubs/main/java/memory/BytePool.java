// Stand-in for Fresco's ByteArrayPool under the name the copied stream copier uses; the real interface underneath.
package memory;

import com.facebook.common.memory.ByteArrayPool;

public interface BytePool extends ByteArrayPool, Pool<byte[]> {
}

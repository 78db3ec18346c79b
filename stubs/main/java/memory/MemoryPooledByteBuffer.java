// Stand-in for Fresco's MemoryPooledByteBuffer (its chunk reference and validity check are package-private there):
// the bytes of an encoded image, over Fresco's PooledByteBuffer.
package memory;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.PooledByteBuffer;

import java.nio.ByteBuffer;

public final class MemoryPooledByteBuffer {
    public final PooledByteBuffer buffer;
    /** The chunk holding the bytes. */
    public final Supplier<MemoryChunk> ref;

    public MemoryPooledByteBuffer(PooledByteBuffer buffer) {
        this.buffer = buffer;
        // A new chunk per get(); Fresco keeps one CloseableReference to a pooled chunk.
        this.ref = () -> buffer::getNativePtr;
    }

    /** The bytes as a ByteBuffer, or null when they lie in native memory only. */
    public ByteBuffer getByteBuffer() {
        return buffer.getByteBuffer();
    }

    public int size() {
        return buffer.size();
    }

    public void ensureValid() {
        if (buffer.isClosed()) {
            throw new PooledByteBuffer.ClosedException();
        }
    }
}

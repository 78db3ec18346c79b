// Stand-in for Fresco's MemoryChunk: memory with a native address.
package memory;

public interface MemoryChunk {
    long nativePointer();
}

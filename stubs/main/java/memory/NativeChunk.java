// Stand-in for Fresco's MemoryChunk under the name the copied decoders use: memory with a native address.
package memory;

public interface NativeChunk {
    long nativePointer();
}

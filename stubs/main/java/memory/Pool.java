// Stand-in for Fresco's Pool under the name the copied stream copier uses; the real interface underneath.
package memory;

public interface Pool<V> extends com.facebook.common.memory.Pool<V> {
}

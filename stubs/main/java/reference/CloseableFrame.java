// Stand-in for Fresco's CloseableReference under the name the copied decoders use: a value that stays usable until
// the reference is closed; clones share it, and it is released when the last one closes.
package reference;

import com.facebook.common.references.CloseableReference;

public final class CloseableFrame {
    public final CloseableReference<?> reference;
    public final Object value;

    public CloseableFrame(CloseableReference<?> reference, Object value) {
        this.reference = reference;
        this.value = value;
    }

    /**
     * Works after close(), unlike Fresco's get(), which throws IllegalStateException then.
     */
    public Object get() {
        return value;
    }

    public CloseableFrame cloneFrame() {
        return new CloseableFrame(reference.clone(), value);
    }

    public void close() {
        reference.close();
    }

    public static void closeSafely(CloseableFrame frame) {
        if (frame != null) {
            frame.close();
        }
    }
}

// Stand-in for Fresco's CloseableReferenceFactory , with its leak handler, which Fresco keeps private.
package image.pool;

import com.facebook.common.references.CloseableReference;

public final class CloseableReferenceFactory {
    public final CloseableReference.LeakHandler leakHandler;

    public CloseableReferenceFactory(CloseableReference.LeakHandler leakHandler) {
        this.leakHandler = leakHandler;
    }
}

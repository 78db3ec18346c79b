// Stand-in for Fresco's CloseableReference (obfuscated as v3.b_2; k = of); holds a real CloseableReference.
package v3;

import com.facebook.common.references.CloseableReference;
import com.facebook.common.references.ResourceReleaser;

public final class b_2 {
    public final CloseableReference<Object> reference;

    private b_2(CloseableReference<Object> reference) {
        this.reference = reference;
    }

    /** A reference to value that gives it back to releaser once closed, reporting leaks to leakHandler. */
    public static b_2 k(Object value, ResourceReleaser releaser, a_2 leakHandler, Throwable stacktrace) {
        return new b_2(CloseableReference.of(value, releaser, leakHandler, stacktrace));
    }
}

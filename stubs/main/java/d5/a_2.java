// Stand-in for Fresco's CloseableReferenceFactory (obfuscated as d5.a_2), with its leak handler, which Fresco keeps private.
package d5;

import com.facebook.common.references.CloseableReference;

public final class a_2 {
    public final CloseableReference.LeakHandler leakHandler;

    public a_2(CloseableReference.LeakHandler leakHandler) {
        this.leakHandler = leakHandler;
    }
}

// Stand-in for Fresco's CloseableReferenceFactory (obfuscated as d5.a_2; a = its leak handler).
package d5;

import com.facebook.common.references.CloseableReference;

public final class a_2 {
    public final CloseableReference.LeakHandler a;

    public a_2(CloseableReference.LeakHandler leakHandler) {
        this.a = leakHandler;
    }
}

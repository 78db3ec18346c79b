// Stand-in for Fresco's CloseableReference.LeakHandler (obfuscated as v3.a_2; e = requiresStacktrace).
package v3;

import com.facebook.common.references.CloseableReference;

public abstract class a_2 implements CloseableReference.LeakHandler {
    public final boolean e() {
        return requiresStacktrace();
    }
}

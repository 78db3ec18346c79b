/*
 * Supplies RandomBase with the calling thread's own Random from implStorage, so threads never
 * share one generator instance.
 */
package random;

import java.util.Random;

import checks.NullChecks;

public final class ThreadLocalRandomSource extends RandomBase {
    public final RandomThreadLocal implStorage = new RandomThreadLocal();

    @Override
    public Random getImpl() {
        Object obj = this.implStorage.get();
        NullChecks.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}

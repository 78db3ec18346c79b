/*
 * Implements RandomBase by fetching ThreadLocalRandom.current() on every call, so each thread
 * draws from its own generator without locking.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every call goes to the calling thread's ThreadLocalRandom, so this object holds no state.
 * getImpl returns a generator that should be used only on the thread that fetched it.
 */
public final class JdkThreadLocalRandomSource extends RandomBase {

    @Override
    public Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        // Kotlin's null check on the platform call; it throws if current() ever returned null.
        Intrinsics.checkNotNullExpressionValue(current, "current()");
        return current;
    }

    @Override
    public int nextInt(int fromInclusive, int untilExclusive) {
        // ThreadLocalRandom throws IllegalArgumentException unless fromInclusive < untilExclusive.
        return ThreadLocalRandom.current().nextInt(fromInclusive, untilExclusive);
    }

    @Override
    public long nextLong(long until) {
        // until must be positive, or IllegalArgumentException is thrown.
        return ThreadLocalRandom.current().nextLong(until);
    }

    @Override
    public double nextDouble(double until) {
        // until must be positive and finite, or IllegalArgumentException is thrown; results lie in
        // [0, until).
        return ThreadLocalRandom.current().nextDouble(until);
    }

    @Override
    public long nextLong(long fromInclusive, long untilExclusive) {
        // Throws IllegalArgumentException unless fromInclusive < untilExclusive; for example, (5,
        // 8) yields 5, 6 or 7.
        return ThreadLocalRandom.current().nextLong(fromInclusive, untilExclusive);
    }
}

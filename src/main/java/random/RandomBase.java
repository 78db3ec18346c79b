/*
 * Adapts kotlin.random.Random to the java.util.Random returned by getImpl, calling getImpl afresh
 * in every method so that a subclass can supply a different instance, such as one per thread.
 */
package random;

import java.util.Random;

import checks.NullChecks;

import kotlin.random.RandomKt;

public abstract class RandomBase extends kotlin.random.Random {
    @Override
    public int nextBits(int bitCount) {
        // Keeps the top bitCount bits of a 32-bit value, so bitCount 8 yields 0 to 255.
        return RandomKt.takeUpperBits(getImpl().nextInt(), bitCount);
    }

    @Override
    public boolean nextBoolean() {
        return getImpl().nextBoolean();
    }

    @Override
    public byte[] nextBytes(byte[] array) {
        NullChecks.checkNotNullParameter(array, "array");
        // Fills the caller's array in place and returns that same array.
        getImpl().nextBytes(array);
        return array;
    }

    @Override
    public double nextDouble() {
        return getImpl().nextDouble();
    }

    @Override
    public float nextFloat() {
        return getImpl().nextFloat();
    }

    @Override
    public int nextInt() {
        return getImpl().nextInt();
    }

    @Override
    public long nextLong() {
        return getImpl().nextLong();
    }

    public abstract Random getImpl();

    @Override
    public int nextInt(int until) {
        return getImpl().nextInt(until);
    }
}

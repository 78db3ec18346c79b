// Stand-in for kotlin.random's internal takeUpperBits (RandomKt), which the stdlib does not make public.
package random;

public final class RandomBits {
    private RandomBits() {
    }

    /** The highest bitCount bits of value, shifted down; 0 for a bit count of 0. */
    public static int takeUpperBits(int value, int bitCount) {
        return (value >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}

// Stand-in for kotlin.random.Random under the name the copied random classes give it; the real stdlib class does the work.
package random;

public abstract class RandomSource extends kotlin.random.Random {
}

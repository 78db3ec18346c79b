/*
 * Gives each thread its own new java.util.Random on that thread's first get.
 */
package random;

import java.util.Random;

public final class RandomThreadLocal extends ThreadLocal {
    @Override // java.lang.ThreadLocal
    public Object initialValue() {
        return new Random();
    }
}

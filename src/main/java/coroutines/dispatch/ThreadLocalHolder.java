/*
 * Holds one static ThreadLocal, CURRENT, created once at class load.
 */
package coroutines.dispatch;

public abstract class ThreadLocalHolder
{
    public static final ThreadLocal CURRENT;

    static {
        CURRENT = new ThreadLocal();
    }

}

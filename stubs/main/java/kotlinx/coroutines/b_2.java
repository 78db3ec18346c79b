// Stand-in for kotlinx-coroutines' CoroutineExceptionHandlerImplKt (obfuscated as b_2); kotlinx-coroutines is not on the class path.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public final class b_2 {
    private b_2() {
    }

    /** Hands an unhandled coroutine exception to the current thread's uncaught-exception handler. */
    public static void a(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}

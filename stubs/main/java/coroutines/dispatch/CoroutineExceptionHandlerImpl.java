// Stand-in for kotlinx-coroutines' CoroutineExceptionHandlerImplKt; kotlinx-coroutines is not on the class path.
package coroutines.dispatch;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineExceptionHandlerImpl {
    private CoroutineExceptionHandlerImpl() {
    }

    /** Hands an unhandled coroutine exception to the current thread's uncaught-exception handler. */
    public static void handleCoroutineExceptionImpl(CoroutineContext context, Throwable exception) {
        // The context is ignored, and no ServiceLoader-found handlers run first as they do in
        // kotlinx-coroutines.
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}

// Stand-in for kotlinx-coroutines' CoroutineExceptionHandler.Key; kotlinx-coroutines is not on the class path.
package cache;

import kotlin.coroutines.CoroutineContext;

@SuppressWarnings("rawtypes")
public final class ExceptionHandlerKey implements CoroutineContext.Key {
    public static final ExceptionHandlerKey KEY = new ExceptionHandlerKey();

    private ExceptionHandlerKey() {
    }
}

/*
 * Context element that handles a throwable for a coroutine context and may throw reflection
 * exceptions.
 */
package coroutines.dispatch;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends kotlin.coroutines.CoroutineContext.Element
{
    void handleException(kotlin.coroutines.CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}

package coroutines.dispatch;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends kotlin.coroutines.g_2
{
    /**
     * Implementations may throw these reflective exceptions, so callers must catch or declare
     * them.
     */
    void handleException(kotlin.coroutines.i_2 context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}

/*
 * Abstract context element constructed with a null key. DEFAULT_HANDLER is a single HandlerKey
 * created at class load.
 */
package coroutines.dispatch;

import handler.HandlerKey;

public abstract class ContextHolder extends kotlin.coroutines.AbstractCoroutineContextElement
{
    public static final HandlerKey DEFAULT_HANDLER;

    static {
        DEFAULT_HANDLER = new HandlerKey();
    }

    protected ContextHolder() {
        super(null);
    }
}

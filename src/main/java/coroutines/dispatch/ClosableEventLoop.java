package coroutines.dispatch;

import java.io.Closeable;

public abstract class ClosableEventLoop extends BaseDispatcher implements Closeable
{
    static {
        // The ExecutorDispatcherKey instance is created once at class load and not kept.
        new ExecutorDispatcherKey();
    }
}

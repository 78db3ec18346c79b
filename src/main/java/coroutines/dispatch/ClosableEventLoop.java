package coroutines.dispatch;

import java.io.Closeable;

public abstract class ClosableEventLoop extends BaseDispatcher implements Closeable
{
    static {
        // The c_2 instance is created once at class load and not kept.
        new kotlinx.coroutines.c_2();
    }
}

/*
 * Dispatcher base whose subclasses supply their thread. isUnconfined always returns false.
 */
package coroutines.dispatch;

public abstract class EventLoopBase extends BaseDispatcher
{
    public long nextTime;

    public abstract Thread getThread();

    public final boolean isUnconfined() {
        return false;
    }
}

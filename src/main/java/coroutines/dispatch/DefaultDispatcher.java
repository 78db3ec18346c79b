package coroutines.dispatch;

public abstract class DefaultDispatcher
{
    public static final DefaultScheduler DEFAULT_SCHEDULER;

    static {
        final DefaultIoScheduler INSTANCE = DefaultIoScheduler.INSTANCE;
        final int coreCount = Unconfined.CORE_COUNT;
        // DEFAULT_SCHEDULER always refers to DefaultScheduler.INSTANCE, set once at class initialisation.
        DEFAULT_SCHEDULER = DefaultScheduler.INSTANCE;
    }

}

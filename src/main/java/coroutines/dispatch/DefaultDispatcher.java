package coroutines.dispatch;

import kotlinx.coroutines.scheduling.d_2;
import kotlinx.coroutines.scheduling.e_2;

public abstract class DefaultDispatcher
{
    public static final d_2 DEFAULT_SCHEDULER;

    static {
        final e_2 INSTANCE = e_2.d;
        final int coreCount = MainDispatcher.CORE_COUNT;
        // DEFAULT_SCHEDULER always refers to d_2.c, set once at class initialisation.
        DEFAULT_SCHEDULER = d_2.c;
    }

}

package coroutines.dispatch;

import internal.MainDispatcherLoader;
import internal.SystemProps;
import main.HandlerContext;

public abstract class MainDispatcherConfig
{
    public static final int MODE = 0;

    static {
        final int systemProps = SystemProps.DEFAULT;
        String mainDelay = null;
        // A SecurityException leaves mainDelay null, which counts as false below.
        try {
            mainDelay = System.getProperty("kotlinx.coroutines.main.delay");
        }
        catch (SecurityException e) {
        }
        // Only "true", in any letter case, takes the else branch; an absent or any other value
        // uses DefaultExecutor.
        final boolean booleanConfig = mainDelay != null && Boolean.parseBoolean(mainDelay);
        if (!booleanConfig) {
            DefaultExecutor delay = DefaultExecutor.INSTANCE;
        }
        else {
            final DefaultScheduler defaultScheduler = DefaultDispatcher.DEFAULT_SCHEDULER;
            final UnconfinedDispatcher mainDispatcher = MainDispatcherLoader.DISPATCHER;
            // The cast requires MainDispatcherLoader.DISPATCHER to be a HandlerContext, or
            // class initialisation throws.
            final HandlerContext alternate = ((HandlerContext) mainDispatcher).alternate;
            if (!(mainDispatcher instanceof Delay)) {
                DefaultExecutor delay = DefaultExecutor.INSTANCE;
            } else {
                Delay delay = (Delay) mainDispatcher;
            }
        }
    }
}

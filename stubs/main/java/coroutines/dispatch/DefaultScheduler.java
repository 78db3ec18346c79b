// Stand-in for kotlinx-coroutines' DefaultScheduler: runs tasks on a pool of one thread per core.
package coroutines.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultScheduler {
    public static final DefaultScheduler INSTANCE = new DefaultScheduler(Runtime.getRuntime().availableProcessors());

    private final ExecutorService executor;

    private DefaultScheduler(int threads) {
        executor = Executors.newFixedThreadPool(Math.max(2, threads), runnable -> {
            // Every thread gets the same name, while kotlinx-coroutines numbers its workers, as
            // DefaultDispatcher-worker-1.
            Thread thread = new Thread(runnable, "DefaultDispatcher-worker");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void dispatch(Runnable block) {
        executor.execute(block);
    }
}

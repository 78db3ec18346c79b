// Stand-in for kotlinx-coroutines' DefaultIoScheduler: blocking tasks on an unbounded cached pool.
package coroutines.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultIoScheduler {
    public static final DefaultIoScheduler INSTANCE = new DefaultIoScheduler();

    /**
     * These are non-daemon threads with no bound, while kotlinx-coroutines uses daemon workers, at
     * most max(64, cores).
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private DefaultIoScheduler() {
    }

    public void dispatch(Runnable block) {
        executor.execute(block);
    }
}

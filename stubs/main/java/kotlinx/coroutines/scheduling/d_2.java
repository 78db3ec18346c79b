// Stand-in for kotlinx-coroutines' DefaultScheduler (obfuscated as d_2): runs tasks on a pool of one thread per core.
package kotlinx.coroutines.scheduling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class d_2 {
    public static final d_2 c = new d_2(Runtime.getRuntime().availableProcessors());

    private final ExecutorService executor;

    private d_2(int threads) {
        executor = Executors.newFixedThreadPool(Math.max(2, threads), runnable -> {
            Thread thread = new Thread(runnable, "DefaultDispatcher-worker");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void dispatch(Runnable block) {
        executor.execute(block);
    }
}

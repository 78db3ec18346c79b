/*
 * Two fixed-size pools share one wrapper. Every task is wrapped so that any Throwable it throws is
 * logged under the task's name instead of reaching the pool.
 */
package core;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs named tasks off the main thread. Light tasks go to a pool of their own, so that short
 * jobs are not held up behind long ones. A task's exception is logged under the task's name.
 */
public final class BackgroundRunner {
    /**
     * Four threads and an unbounded queue: extra tasks wait in the queue rather than being
     * rejected, so the pool never grows past four.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());
    /**
     * Two threads of its own, so light tasks never queue behind the four-thread pool's work.
     */
    public static final ThreadPoolExecutor lightExecutor = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());
    public static Handler mainHandler;

    static {
        // Lets even the core threads stop after 30 idle seconds, so idle pools hold no threads.
        executor.allowCoreThreadTimeOut(true);
        lightExecutor.allowCoreThreadTimeOut(true);
    }

    private BackgroundRunner() {
    }

    public static void execute(String name, Runnable task, boolean light) {
        (light ? lightExecutor : executor).execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                AppLogger.getInstance().logError(name, t);
            }
        });
    }
}

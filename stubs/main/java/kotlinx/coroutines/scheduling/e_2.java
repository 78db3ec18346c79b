// Stand-in for kotlinx-coroutines' DefaultIoScheduler (obfuscated as e_2): blocking tasks on an unbounded cached pool.
package kotlinx.coroutines.scheduling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class e_2 {
    public static final e_2 d = new e_2();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private e_2() {
    }

    public void dispatch(Runnable block) {
        executor.execute(block);
    }
}

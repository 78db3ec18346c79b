// Stand-in for kotlinx-coroutines' DefaultExecutor under the name the copied event loop uses: an event loop
// on its own daemon thread that takes the tasks a closed loop refuses.
package coroutines.dispatch;

import java.util.concurrent.locks.LockSupport;

public final class FallbackEventLoop extends EventLoop {
    public static final FallbackEventLoop INSTANCE = new FallbackEventLoop();

    private Thread thread;

    private FallbackEventLoop() {
    }

    @Override
    public synchronized Thread getThread() {
        if (thread == null) {
            thread = new Thread(() -> {
                while (true) {
                    long wait = processNextEvent();
                    if (wait > 0) {
                        LockSupport.parkNanos(this, wait);
                    }
                }
            }, "kotlinx.coroutines.DefaultExecutor");
            thread.setDaemon(true);
            thread.start();
        }
        return thread;
    }
}

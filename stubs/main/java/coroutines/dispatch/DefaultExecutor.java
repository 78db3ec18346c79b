// Stand-in for kotlinx-coroutines' DefaultExecutor: an event loop on its own daemon thread that takes the tasks a
// closed loop refuses.
package coroutines.dispatch;

import java.util.concurrent.locks.LockSupport;

public final class DefaultExecutor extends EventLoop {
    public static final DefaultExecutor INSTANCE = new DefaultExecutor();

    private Thread thread;

    private DefaultExecutor() {
    }

    @Override
    public synchronized Thread getThread() {
        if (thread == null) {
            thread = new Thread(() -> {
                // This thread never ends, while kotlinx-coroutines lets its thread exit after
                // about a second idle.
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

// Stand-in for kotlinx-coroutines' LockFreeTaskQueueCore: a bounded queue segment that freezes when full and hands
// its tasks on to a larger next segment.
package internal;

import java.util.ArrayDeque;

public final class LockFreeTaskQueueCore {
    /** What poll returns once the segment has been replaced by next(). */
    public static final Object MOVED = new Object();

    private final int capacity;
    private final ArrayDeque<Runnable> tasks;
    private boolean frozen;
    private LockFreeTaskQueueCore next;

    public LockFreeTaskQueueCore(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        // singleConsumer is ignored, and capacity need not be a power of two as kotlinx-coroutines
        // requires.
        this.tasks = new ArrayDeque<>(capacity);
    }

    /** 0 when stored; 1 when this segment is full or frozen and next() must take the task. */
    public synchronized int add(Runnable task) {
        // This never answers 2, because there is no close, while kotlinx-coroutines answers
        // ADD_CLOSED once closed.
        if (frozen || tasks.size() >= capacity) {
            frozen = true;
            return 1;
        }
        tasks.addLast(task);
        return 0;
    }

    public synchronized Object poll() {
        if (next != null) {
            return MOVED;
        }
        return tasks.pollFirst();
    }

    /** The segment that follows this frozen one, holding its tasks, made once. */
    public synchronized LockFreeTaskQueueCore next() {
        frozen = true;
        if (next == null) {
            next = new LockFreeTaskQueueCore(capacity * 2, true);
            next.tasks.addAll(tasks);
            tasks.clear();
        }
        return next;
    }

    public synchronized boolean isEmpty() {
        return tasks.isEmpty();
    }
}

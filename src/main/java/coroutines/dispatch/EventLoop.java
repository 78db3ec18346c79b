package coroutines.dispatch;

import common.Markers;
import internal.LockFreeTaskQueueCore;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * _queue is null when empty, a single Runnable, a LockFreeTaskQueueCore, or Markers.CLOSED. A nonzero
 * _isCompleted rejects every new task.
 */
public abstract class EventLoop extends EventLoopBase implements Delay
{
    /**
     * Every change to _queue except reset goes through this updater's compare-and-set.
     */
    public static final AtomicReferenceFieldUpdater QUEUE_UPDATER;
    private volatile Object _queue;
    private volatile Object _delayed;
    private volatile int _isCompleted;

    @Override
    public final void dispatch(final kotlin.coroutines.CoroutineContext context, final Runnable block) {
        this.enqueue(block);
    }

    /**
     * Lock-free add that retries until the task is stored. If the loop is completed or closed, the
     * task goes to DefaultExecutor.INSTANCE instead.
     */
    public void enqueue(final Runnable runnable) {
        boolean added;
        while (true) {
            final Object queue = this._queue;
            final int isCompleted = this._isCompleted;
            added = false;
            // A completed loop never takes tasks; added stays false, so the fallback loop gets it.
            if (isCompleted != 0) {
                break;
            }
            if (queue == null) {
                final AtomicReferenceFieldUpdater updater = QUEUE_UPDATER;
                do {
                    // The first task is stored directly, with no LockFreeTaskQueueCore. The CAS is retried
                    // only while the field is still null; otherwise the outer loop re-reads the
                    // new shape.
                    if (updater.compareAndSet(this, null, runnable)) {
                        added = true;
                        break;
                    }
                } while (updater.get(this) == null);
                if (!added) {
                    continue;
                }
            }
            else if (!(queue instanceof LockFreeTaskQueueCore)) {
                // CLOSED accepts nothing more, so the task goes to the fallback loop.
                if (queue == Markers.CLOSED) {
                    break;
                }
                // a single pending task is replaced by a queue holding it and the new one
                final LockFreeTaskQueueCore taskQueue = new LockFreeTaskQueueCore(8, true);
                taskQueue.add((Runnable) queue);
                taskQueue.add(runnable);
                final AtomicReferenceFieldUpdater updater = QUEUE_UPDATER;
                do {
                    // Succeeds only while the same single task is still stored; otherwise the new
                    // LockFreeTaskQueueCore is dropped and the whole step is retried.
                    if (updater.compareAndSet(this, queue, taskQueue)) {
                        added = true;
                        break;
                    }
                } while (updater.get(this) == queue);
                if (!added) {
                    continue;
                }
            }
            else {
                final LockFreeTaskQueueCore taskQueue = (LockFreeTaskQueueCore) queue;
                // 0 means stored. 1 swings _queue to next() and retries there. 2 gives up, sending
                // the task to the fallback loop. Any other value retries on the same state.
                final int result = taskQueue.add(runnable);
                if (result != 0) {
                    if (result != 1) {
                        if (result != 2) {
                            continue;
                        }
                        break;
                    }
                    final AtomicReferenceFieldUpdater updater = QUEUE_UPDATER;
                    final LockFreeTaskQueueCore next = taskQueue.next();
                    // Empty-bodied CAS loop that stops when it succeeds or another thread has
                    // already moved _queue on.
                    while (!updater.compareAndSet(this, queue, next) && updater.get(this) == queue) {
                    }
                    continue;
                }
            }
            added = true;
            break;
        }
        if (added) {
            // A thread enqueueing onto its own loop is running, so only other threads unpark it.
            final Thread thread = this.getThread();
            if (Thread.currentThread() != thread) {
                LockSupport.unpark(thread);
            }
        }
        else {
            DefaultExecutor.INSTANCE.enqueue(runnable);
        }
    }

    /**
     * A delayed holder whose isEmpty() returns false makes the result false. Null and CLOSED count as
     * empty; a single stored task does not.
     */
    public final boolean isQueueEmpty() {
        final DelayedTask delayed = (DelayedTask) this._delayed;
        boolean b = true;
        if (delayed != null && !delayed.isEmpty()) {
            b = false;
        }
        else {
            final Object queue = this._queue;
            if (queue != null) {
                if (queue instanceof LockFreeTaskQueueCore) {
                    return ((LockFreeTaskQueueCore) queue).isEmpty();
                }
                if (queue != Markers.CLOSED) {
                    return false;
                }
            }
        }
        return b;
    }

    /**
     * Runs at most one task per call. Returns 0 when a task ran or work is still queued, and
     * Long.MAX_VALUE when nothing is queued.
     */
    public final long processNextEvent() {
        final boolean unconfined = this.isUnconfined();
        long result = 0L;
        if (unconfined) {
            return 0L;
        }
        final DelayedTask delayed = (DelayedTask) this._delayed;
        if (delayed != null && !delayed.isEmpty()) {
            System.nanoTime();
            synchronized (delayed) {
            }
        }
        Runnable runnable;
        while (true) {
            final Object queue = this._queue;
            boolean removed = true;
            runnable = null;
            if (queue == null) {
                break;
            }
            if (queue instanceof LockFreeTaskQueueCore) {
                final LockFreeTaskQueueCore taskQueue = (LockFreeTaskQueueCore) queue;
                final Object first = taskQueue.poll();
                // MOVED means this LockFreeTaskQueueCore has been replaced; switch _queue to next() and poll
                // again.
                if (first == LockFreeTaskQueueCore.MOVED) {
                    final AtomicReferenceFieldUpdater updater = QUEUE_UPDATER;
                    final LockFreeTaskQueueCore next = taskQueue.next();
                    while (!updater.compareAndSet(this, queue, next) && updater.get(this) == queue) {
                    }
                    continue;
                }
                runnable = (Runnable) first;
            }
            else if (queue != Markers.CLOSED) {
                final AtomicReferenceFieldUpdater updater = QUEUE_UPDATER;
                // A single task is taken by setting the field to null. If another thread changed
                // it first, the task is not run here, so it never runs twice.
                while (!updater.compareAndSet(this, queue, null)) {
                    if (updater.get(this) != queue) {
                        removed = false;
                        break;
                    }
                }
                if (!removed) {
                    continue;
                }
                runnable = (Runnable) queue;
            }
            break;
        }
        if (runnable != null) {
            // Runs with no lock held; anything it throws reaches the caller of processNextEvent.
            runnable.run();
            return 0L;
        }
        if (Long.MAX_VALUE != 0L) {
            final Object queue = this._queue;
            checkDelayed: {
                if (queue != null) {
                    if (!(queue instanceof LockFreeTaskQueueCore)) {
                        if (queue == Markers.CLOSED) {
                            break checkDelayed;
                        }
                        // A single task is stored now, so 0 tells the caller not to wait.
                        return result;
                    }
                    if (!((LockFreeTaskQueueCore) queue).isEmpty()) {
                        return result;
                    }
                }
                final DelayedTask delayedTask = (DelayedTask) this._delayed;
                if (delayedTask != null) {
                    synchronized (delayedTask) {
                    }
                }
            }
            // Only a null, CLOSED or empty-LockFreeTaskQueueCore state reaches this value.
            result = Long.MAX_VALUE;
        }
        return result;
    }

    /**
     * Plain writes with no CAS; any task still queued is dropped.
     */
    public final void reset() {
        this._queue = null;
        this._delayed = null;
    }

    static {
        QUEUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(EventLoop.class, Object.class, "_queue");
        AtomicReferenceFieldUpdater.newUpdater(EventLoop.class, Object.class, "_delayed");
    }
}

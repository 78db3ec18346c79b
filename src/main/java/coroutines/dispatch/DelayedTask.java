package coroutines.dispatch;

import tasks.TaskBase;

public abstract class DelayedTask extends TaskBase {
    protected DelayedTask() {
        // Every DelayedTask passes 0 to the TaskBase constructor.
        super(0);
    }

    /** The number of tasks waiting for their time. */
    public int size;

    /** Whether no task is waiting. */
    public final boolean isEmpty() {
        return size == 0;
    }
}

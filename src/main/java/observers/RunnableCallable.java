/*
 * Adapts a Runnable to Callable<Object>: call runs the task on the calling thread and returns
 * null, and unchecked exceptions from run pass straight through.
 */
package observers;

import java.util.concurrent.Callable;

/**
 * Runs a Runnable as a Callable, so it can be given to code that waits on a Callable.
 */
public final class RunnableCallable implements Callable<Object> {
    public final Runnable task;

    public RunnableCallable(Runnable task) {
        this.task = task;
    }

    @Override
    public Object call() {
        task.run();
        return null;
    }
}

// Stand-in for bolts.Task with its private state opened, as the inlined Task.call runnable reads it.
package tasks;

public class Task {
    public final Object lock = new Object();
    public boolean completed;
    public boolean cancelled;

    public void notifyCompletion() {
    }
}

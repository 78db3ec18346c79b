// Stand-in for bolts.TaskCompletionSource with its task field opened.
package tasks;

public class TaskCompletionSource {
    public final Task task = new Task();

    /**
     * Drops the result; bolts stores it and throws on a completed task.
     */
    public void setResult(Object result) {
        synchronized (task.lock) {
            task.completed = true;
            task.lock.notifyAll();
        }
    }

    public void setException(Exception error) {
        synchronized (task.lock) {
            task.completed = true;
            task.lock.notifyAll();
        }
    }
}

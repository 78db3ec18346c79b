// Stand-in for kotlinx-coroutines' scheduling Task: a runnable with its submission time and context.
package coroutines.dispatch;

public abstract class SchedulerTask implements Runnable {
    public long submissionTime;
    public Object taskContext;

    public SchedulerTask(long submissionTime, Object taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}

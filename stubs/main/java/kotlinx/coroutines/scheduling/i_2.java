// Stand-in for kotlinx-coroutines' scheduling Task (obfuscated as i_2): a runnable with its submission time and context.
package kotlinx.coroutines.scheduling;

public abstract class i_2 implements Runnable {
    public long submissionTime;
    public Object taskContext;

    public i_2(long submissionTime, Object taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}

package coroutines.dispatch;

public abstract class LocalTask extends SchedulerTask
{
    protected LocalTask() {
        // Every LocalTask passes 0L and null to its SchedulerTask base.
        super(0L, null);
    }
}

package coroutines.dispatch;

public abstract class LocalTask extends kotlinx.coroutines.scheduling.i_2
{
    protected LocalTask() {
        // Every LocalTask passes 0L and null to its i_2 base.
        super(0L, null);
    }
}

package coroutines.dispatch;

import com.facebook.imagepipeline.nativecode.b_2;

public abstract class DelayedTask extends b_2 {
    protected DelayedTask() {
        // Every DelayedTask passes 0 to the b_2 constructor.
        super(0);
    }

    /** The number of tasks waiting for their time. */
    public int size;

    /** Whether no task is waiting. */
    public final boolean D() {
        return size == 0;
    }
}

package coroutines.dispatch;

import com.facebook.imagepipeline.nativecode.b_2;

public abstract class DelayedTask extends b_2 {
    protected DelayedTask() {
        // Every DelayedTask passes 0 to the b_2 constructor.
        super(0);
    }
}

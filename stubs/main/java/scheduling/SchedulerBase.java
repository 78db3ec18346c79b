// Stand-in for dynamicanimation's AnimationFrameCallbackProvider (package-private there) under the name the copied
// frame scheduler uses: holds what is to run on each frame.
package scheduling;

public abstract class SchedulerBase {
    public final Object runnable;

    protected SchedulerBase(Object runnable) {
        this.runnable = runnable;
    }
}

// Stand-in for dynamicanimation's AnimationFrameCallbackProvider (package-private there): holds what is to run on
// each frame.
package scheduling;

public abstract class AnimationFrameCallbackProvider {
    public final Object runnable;

    protected AnimationFrameCallbackProvider(Object runnable) {
        this.runnable = runnable;
    }
}

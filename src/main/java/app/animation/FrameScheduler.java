/*
 * Wraps the calling thread's Choreographer, which requires a thread with a Looper; each postFrame
 * runs frameCallback once on the next frame, so every further frame must be posted again.
 */
package app.animation;

import holders.ValueHolder;
import android.view.Choreographer;

import scheduling.AnimationFrameCallbackProvider;

public final class FrameScheduler extends AnimationFrameCallbackProvider {
    public final Choreographer choreographer;
    public final AnimationFrameCallback frameCallback;

    public FrameScheduler(ValueHolder runnable) {
        super(runnable);
        choreographer = Choreographer.getInstance();
        frameCallback = new AnimationFrameCallback(this);
    }

    public final void postFrame() {
        choreographer.postFrameCallback(frameCallback);
    }
}

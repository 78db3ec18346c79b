/*
 * Per-thread animation state: currentHandler keeps one handler per thread, callbacks lists running
 * animations with null slots awaiting cleanup, startTimes holds delayed starts.
 */
package app.animation;

import holders.ValueHolder;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

public final class AnimationHandler {
    public static final ThreadLocal currentHandler = new ThreadLocal();

    public FrameScheduler frameScheduler;
    public final SimpleArrayMap startTimes = new SimpleArrayMap();
    public final ArrayList callbacks = new ArrayList();
    public final ValueHolder frameRunnable = new ValueHolder(this, 22);
    public boolean cleanupNeeded = false;
}

package app.animation;

import android.support.v4.media.session.i_2;

import collection.StartTimeMap;

import java.util.ArrayList;

public final class AnimationHandler {
    /**
     * There is one handler per thread. callbacks may hold null slots until a frame sees
     * cleanupNeeded and compacts them.
     */
    public static final ThreadLocal currentHandler = new ThreadLocal();

    public FrameScheduler frameScheduler;
    public final StartTimeMap startTimes = new StartTimeMap();
    public final ArrayList callbacks = new ArrayList();
    public final i_2 frameRunnable = new i_2(this, 22);
    public boolean cleanupNeeded = false;
}

/*
 * Steps spring animations once per display frame. On each Choreographer callback it takes the
 * AnimationHandler out of the scheduler's runnable and walks the handler's callback list. For each
 * SpringAnimation whose delay has passed, it advances value and velocity by the elapsed uptime,
 * publishes the value, and tears the animation down once it ends. Finished animations leave null
 * slots that are compacted after the walk, and another frame is posted only while callbacks
 * remain. An animation's first frame records a timestamp and publishes its start value without
 * stepping.
 */
package app.animation;

import android.os.SystemClock;
import holders.ValueHolder;
import android.view.Choreographer;

import checks.NullChecks;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

/**
 * Holds only its scheduler; all per-frame state lives on the handler and on each animation.
 */
public final class AnimationFrameCallback implements Choreographer.FrameCallback {
    public final FrameScheduler scheduler;

    public AnimationFrameCallback(FrameScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // The handler comes from the scheduler's runnable. These casts throw ClassCastException
        // unless that runnable is a ValueHolder whose value holds an AnimationHandler.
        AnimationHandler handler = (AnimationHandler) ((ValueHolder) scheduler.runnable).value;
        // One timestamp is taken per frame and used for every animation's deltaT, so all
        // animations stepped in this frame advance to the same time.
        long frameTime = SystemClock.uptimeMillis();

        {
            // Call out to each of the animation callbacks whose start delay has passed.
            long currentTime = SystemClock.uptimeMillis();
            // size() is read on every pass, so the bound follows any change made to the list while
            // it is being walked.
            for (int i = 0; i < handler.callbacks.size(); ++i) {
                AnimationCallback callback = (AnimationCallback) handler.callbacks.get(i);
                // this callback may have been removed by a prior one.
                if (callback == null) continue;

                SimpleArrayMap startTimes = handler.startTimes;
                Long startTime = (Long) startTimes.getOrDefault(callback, null);
                boolean readyToRun = true;
                if (startTime != null) {
                    // A start time equal to now still waits; for example startTime 1000 at
                    // currentTime 1000 skips this frame, and at 1001 the callback runs and its
                    // entry is dropped so later frames skip the delay check.
                    if (startTime >= currentTime) {
                        readyToRun = false;
                    } else {
                        startTimes.remove(callback);
                    }
                }
                if (readyToRun) {
                    // Every ready callback is treated as a SpringAnimation; any other
                    // AnimationCallback type throws ClassCastException here.
                    SpringAnimation animation = (SpringAnimation) callback;
                    long lastFrameTime = animation.lastFrameTime;
                    // A lastFrameTime of 0 marks an animation that has not had a frame yet; it is
                    // set back to 0 when the animation finishes below, so a restart takes this
                    // path again.
                    if (lastFrameTime == 0L) {
                        // first frame: only publish the start value
                        animation.lastFrameTime = frameTime;
                        animation.setPropertyValue(animation.value);
                    } else {
                        long deltaT = frameTime - lastFrameTime;
                        animation.lastFrameTime = frameTime;
                        boolean finished;
                        // A requested end skips the spring step and snaps straight to the target,
                        // adopting any pending position first.
                        if (animation.endRequested) {
                            float pendingPosition = animation.pendingPosition;
                            // Float.MAX_VALUE means no pending target; after adopting one the
                            // field is set back to that value so it is applied only once.
                            if (pendingPosition != Float.MAX_VALUE) {
                                animation.spring.finalPosition = pendingPosition;
                                animation.pendingPosition = Float.MAX_VALUE;
                            }
                            animation.value = (float) animation.spring.finalPosition;
                            animation.velocity = 0.0F;
                            animation.endRequested = false;
                            finished = true;
                        } else {
                            if (animation.pendingPosition != Float.MAX_VALUE) {
                                // Advance half the time towards the old target, the rest towards the new one.
                                SpringForce spring = animation.spring;
                                double lastPosition = spring.finalPosition;
                                // Integer division: a deltaT of 17 gives two steps of 8 ms, the
                                // first against the old finalPosition and the second after it has
                                // been replaced.
                                long halfDeltaT = deltaT / 2L;
                                MassState firstHalf = spring.updateValues(animation.value, animation.velocity, halfDeltaT);
                                // This is the same object as spring, so the target is changed in
                                // place only after the first half has been computed with the old
                                // one.
                                SpringForce newSpring = animation.spring;
                                newSpring.finalPosition = animation.pendingPosition;
                                animation.pendingPosition = Float.MAX_VALUE;
                                // The second half starts from the first half's value and velocity,
                                // so motion carries over smoothly across the change of target.
                                MassState secondHalf = newSpring.updateValues(firstHalf.value, firstHalf.velocity, halfDeltaT);
                                animation.value = secondHalf.value;
                                animation.velocity = secondHalf.velocity;
                            } else {
                                MassState state = animation.spring.updateValues(animation.value, animation.velocity, deltaT);
                                animation.value = state.value;
                                animation.velocity = state.velocity;
                            }
                            // Clamped into the finite float range so an overflowing step publishes
                            // ±Float.MAX_VALUE rather than infinity.
                            animation.value = Math.max(animation.value, -Float.MAX_VALUE);
                            animation.value = Math.min(animation.value, Float.MAX_VALUE);
                            float value = animation.value;
                            float velocity = animation.velocity;
                            SpringForce spring = animation.spring;
                            // at rest once both velocity and distance to the target are below the thresholds
                            if (Math.abs(velocity) < spring.velocityThreshold
                                    && Math.abs(value - (float) spring.finalPosition) < spring.valueThreshold) {
                                // Snapping makes the last published value exactly finalPosition;
                                // with target 1.0, valueThreshold 0.01 and a value of 0.995 at low
                                // velocity, 1.0 is published.
                                animation.value = (float) animation.spring.finalPosition;
                                animation.velocity = 0.0F;
                                finished = true;
                            } else {
                                finished = false;
                            }
                        }
                        // Clamping again covers the end-requested path too, whose value comes from
                        // the double finalPosition cast to float.
                        animation.value = Math.min(animation.value, Float.MAX_VALUE);
                        animation.value = Math.max(animation.value, -Float.MAX_VALUE);
                        // The value is published on every frame, including the final one, before
                        // the animation is torn down.
                        animation.setPropertyValue(animation.value);
                        if (finished) {
                            animation.running = false;
                            // Removal goes through the calling thread's AnimationHandler, created
                            // on first use, which may be a different object from the handler being
                            // iterated.
                            ThreadLocal threadHandler = AnimationHandler.currentHandler;
                            if (threadHandler.get() == null) {
                                threadHandler.set(new AnimationHandler());
                            }
                            AnimationHandler current = (AnimationHandler) threadHandler.get();
                            current.startTimes.remove(animation);
                            ArrayList currentCallbacks = current.callbacks;
                            int index = currentCallbacks.indexOf(animation);
                            if (index >= 0) {
                                // The slot is nulled instead of removed so indices of any loop
                                // over that list stay valid; cleanupNeeded lets a later compaction
                                // pass drop it.
                                currentCallbacks.set(index, null);
                                current.cleanupNeeded = true;
                            }
                            animation.lastFrameTime = 0L;
                            // Cleared together with lastFrameTime so the next start of this
                            // animation begins from a fresh state.
                            animation.startValueSet = false;
                            ArrayList endListeners = animation.endListeners;
                            for (int j = 0; j < endListeners.size(); j++) {
                                if (endListeners.get(j) != null) {
                                    NullChecks.check(endListeners.get(j));
                                    throw null;
                                }
                            }
                            // Walks backwards so removing an entry does not shift entries not yet
                            // visited.
                            for (int j = endListeners.size(); --j >= 0; ) {
                                if (endListeners.get(j) == null) {
                                    endListeners.remove(j);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (handler.cleanupNeeded) {
            {
                // Backwards for the same reason; afterwards the list holds no null slots until
                // another animation finishes.
                for (int i = handler.callbacks.size(); --i >= 0; ) {
                    if (handler.callbacks.get(i) == null) {
                        handler.callbacks.remove(i);
                    }
                }
            }
            handler.cleanupNeeded = false;
        }

        // Frames are posted only while callbacks remain, so the frame chain stops by itself once
        // the list is empty.
        if (handler.callbacks.size() > 0) {
            if (handler.frameScheduler == null) // lazy creation
                handler.frameScheduler = new FrameScheduler(handler.frameRunnable);
            handler.frameScheduler.postFrame(); // Register for next frame
        }
    }
}

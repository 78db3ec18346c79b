/*
 * Static state shared across threads: report() stamps lastProgress. Both fields are atomics, so
 * any thread may read or write them without locking.
 */
package app.mail;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tells how the mail work goes: the time of the last network step, and whether the service was
 * asked to stop once nothing is being sent.
 */
public final class ProgressReporter {
    /** Set when the service may stop; read by MessagesActivity when it resumes. */
    public static final AtomicBoolean stopRequested = new AtomicBoolean(false);
    /** The uptime of the last network step, in milliseconds. */
    public static final AtomicLong lastProgress = new AtomicLong();

    private ProgressReporter() {
    }

    /** Records that a network step has just finished. */
    public static void report() {
        // elapsedRealtime counts from boot, sleep included, so the gap since the last step is not
        // thrown off by changes to the wall clock.
        lastProgress.set(SystemClock.elapsedRealtime());
    }
}

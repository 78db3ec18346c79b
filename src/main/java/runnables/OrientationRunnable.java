/*
 * A Runnable carrying a kind code, a delay and an activity. run switches on kind, and only kind 2
 * does work: it calls applyOrientation(0) on the activity.
 */
package runnables;

import com.seldelin.shared.activity.BaseActivity;

/**
 * Delayed activity jobs, one per kind. Kind 2 applies the natural orientation again (posted while
 * it is not known yet).
 */
public final class OrientationRunnable implements Runnable {
    public final int delay;
    public final int kind;
    public final BaseActivity activity;

    public OrientationRunnable(int delay, int kind, BaseActivity activity) {
        this.delay = delay;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                activity.applyOrientation(0);
                return;
            default:
                // Any other kind throws when it runs, so a task built with an unknown kind fails
                // loudly instead of doing nothing.
                throw new IllegalStateException("kind " + kind);
        }
    }
}

/*
 * Logs an IllegalStateException that names the activity's class through AppLogger, instead of
 * throwing it, so the activity carries on.
 */
package startup;

import com.seldelin.shared.activity.BaseActivity;

import core.AppLogger;

/**
 * The job of ActivityTask's default branch (a task code outside 0 to 17). No code creates such a
 * task, so reaching it is reported as an error.
 */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    public static void initialize(BaseActivity activity) {
        AppLogger.getInstance().logError("ActivityInitializer.initialize",
                new IllegalStateException("no activity task for this code in " + activity.getClass().getName()));
    }
}

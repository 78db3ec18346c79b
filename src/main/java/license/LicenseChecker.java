/*
 * Starts a licence check for an activity. It binds the service connection on the calling thread,
 * then queues ActivityTask kind 5 on the background runner.
 */
package license;

import app.activity.tasks.ActivityTask;

import com.seldelin.shared.activity.BaseActivity;

import core.BackgroundRunner;

/**
 * Starts a licence check for an activity that is not bound to the Licence app's service: binds
 * it, then sends the request in the background (ActivityTask 5, which runs the trial check when
 * the service cannot be reached).
 */
public final class LicenseChecker {

    private LicenseChecker() {
    }

    public static void check(BaseActivity activity) {
        // The bind is started before the task is queued, so the connection attempt is already
        // under way when the background request runs.
        activity.serviceConnection.bind(activity);
        // The first argument names the worker thread. The task holds the activity until it
        // finishes.
        BackgroundRunner.execute("pool-3-thread-2", new ActivityTask(activity, 5), false);
    }
}

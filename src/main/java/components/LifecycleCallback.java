/*
 * Pairs a flag shared by every instance and thread with a weak link to one activity.
 */
package components;

import com.seldelin.shared.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * Holds the "licence check pending" flag that onResume reads before asking the Licence app again.
 */
public final class LifecycleCallback {
    /**
     * True while a licence request is waiting for its answer.
     */
    public static volatile boolean pending;
    /**
     * Weak, so this object does not keep a finished activity from being garbage-collected. get()
     * may then return null.
     */
    public final WeakReference<BaseActivity> activityRef;

    public LifecycleCallback(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}

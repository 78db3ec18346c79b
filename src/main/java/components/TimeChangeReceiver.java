/*
 * Rebuilds the navigation-bar title for any broadcast it receives. The intent's action is never
 * checked, so the filter it is registered with decides which events count.
 */
package components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldelin.shared.activity.BaseActivity;

/**
 * Time tick, date, time and time-zone changes: the navigation-bar title is built again.
 */
public final class TimeChangeReceiver extends BroadcastReceiver {
    public final BaseActivity activity;

    public TimeChangeReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the update whenever isActivityOk reports false.
        if (activity.isActivityOk()) {
            activity.updateNavigationBarTitleText();
        }
    }
}

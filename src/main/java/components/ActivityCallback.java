/*
 * One object serves as both a dialog button action and a LiveData observer. onChanged ignores the
 * value and calls perform, so the kind alone decides what happens. A kind without a case throws
 * IllegalStateException when run, not when built.
 */
package components;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.lifecycle.Observer;

import app.activity.tasks.ActivityTask;
import app.settings.ClickAction;

import util.DeviceUtils;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.activity.BaseActivity;

/**
 * The activity's dialog-button actions and its back-stack observer, one per kind:
 * 0 trial over "Yes" (the Licence app's store page), 1 trial over "No" (closes the activity),
 * 2 permissions "OK" (asks again for the permissions not granted), 3 permissions "privacy" (the
 * app's own settings page, where its permissions are listed), 4 back stack changed (redraws the
 * navigation bar), 5 network error "OK" (the Wi-Fi settings), 7 account not syncable (the sync
 * settings).
 */
public final class ActivityCallback implements ClickAction, Observer<Object> {
    public final BaseActivity activity;
    public final int kind;

    public ActivityCallback(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void perform() {
        switch (kind) {
            case 0:
                DeviceUtils.openStorePage(activity, SeldelinBaseApps.LICENSE.getPackageName());
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                // Kind 2 hands its work to ActivityTask with that class's own kind 7 and runs it
                // at once on the calling thread.
                new ActivityTask(activity, 7).run();
                return;
            case 3:
                // A package URI built from the activity's own package name opens this app's
                // details screen.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                return;
            case 4:
                activity.updateNavigationBar();
                return;
            case 5:
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                return;
            case 7:
                activity.startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
                return;
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public void onChanged(Object value) {
        // The observed value is ignored; only the fact that something changed matters.
        perform();
    }
}

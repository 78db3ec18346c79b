/*
 * A ClickAction that keeps an activity and a kind number, so a dialog button can run the
 * store-page action later through perform().
 */
package app.dialog;

import android.app.Activity;

import app.settings.ClickAction;

import com.seldelin.shared.SeldelinBaseApps;

/**
 * A dialog answer bound to an activity. Kind 4 (the only one used) sends the user to the store
 * page of the Home app to update it.
 */
public final class DialogCallback implements ClickAction {

    public final Activity activity;

    public final int kind;

    public DialogCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void perform() {
        // The switch has only a default branch, so every kind value opens the store page, not just
        // 4.
        switch (kind) {
            default:
                util.DeviceUtils.openStorePage(activity, SeldelinBaseApps.HOME.getPackageName());
        }
    }
}
